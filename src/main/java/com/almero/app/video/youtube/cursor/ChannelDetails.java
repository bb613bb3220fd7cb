/*
 * Maps one Atom page of videos to objects: a page holds the feed's paging numbers and its item
 * list, and each item keeps its Atom text fields plus four parts made by this class's factory
 * methods. FeedLoader recognises this type by class and hands it to VideoCursor's ChannelDetails
 * constructor, addUserFeed or replaceWithUserFeed. Two getter pairs read the same field, so either
 * name gives the same object.
 */
package com.almero.app.video.youtube.cursor;

import java.util.ArrayList;

/**
 * An Atom video feed (parser type 8): one page item per video, its media group as the record.
 */
public class ChannelDetails extends MetadataBase {
    /**
     * Null until setPage is called.
     */
    private Page page;

    public Page createPage() { return new Page(); }
    public void setPage(Page page) { this.page = page; }
    public Page getPage() { return page; }
    /**
     * Factory names do not match their return types: createBlock makes a Label (category),
     * createRecord a Source (content), createLabel a Block (author) and createCounter a Record
     * (media group); wire each into an item by its return type.
     */
    public Label createBlock() { return new Label(); }
    public Source createRecord() { return new Source(); }
    public Block createLabel() { return new Block(); }
    public Record createCounter() { return new Record(); }

    public static class Page {
        private int totalItems;
        private int startIndex;
        private int itemsPerPage;
        /**
         * Null until setItems; the given list is kept as is, not copied.
         */
        private ArrayList<PageItem> items;

        public PageItem createItem() { return new PageItem(); }
        public void setItems(ArrayList<PageItem> items) { this.items = items; }
        public ArrayList<PageItem> getItems() { return items; }
        public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
        /**
         * Returns 0 until setTotalItems is called, since int fields start at 0.
         */
        public int getTotalItems() { return totalItems; }
        public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
        public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }

        public static class PageItem {
            private String etag, id, published, updated, edited, title;
            private Label category;
            private Source content;
            private Block author;
            private Record mediaGroup;

            public void setEtag(String etag) { this.etag = etag; }
            public void setId(String id) { this.id = id; }
            public void setPublished(String published) { this.published = published; }
            public void setUpdated(String updated) { this.updated = updated; }
            public void setEdited(String edited) { this.edited = edited; }
            public void setTitle(String title) { this.title = title; }
            public String getTitle() { return title; }
            public void setCategory(Label category) { this.category = category; }
            public Label getCategory() { return category; }
            public void setContent(Source content) { this.content = content; }
            public Source getContent() { return content; }
            /**
             * Same Source as getContent; likewise getRecord below returns the same Record as
             * getMediaGroup.
             */
            public Source getSource() { return content; }
            public void setAuthor(Block author) { this.author = author; }
            public Block getAuthor() { return author; }
            public void setMediaGroup(Record mediaGroup) { this.mediaGroup = mediaGroup; }
            public Record getMediaGroup() { return mediaGroup; }
            public Record getRecord() { return mediaGroup; }
        }
    }
}
