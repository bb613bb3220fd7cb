/*
 * Mirrors ChannelDetails, except that each page item carries a Source2 user name in place of a
 * media group, plus userId and text fields. FeedLoader maps list id 8 to this parser type and
 * builds its URL without alt=jsonc, so the server answers in Atom. The result goes to
 * VideoCursor's VideoDetails constructor, addTopRatedFeed or replaceWithTopRatedFeed.
 */
package com.almero.app.video.youtube.cursor;

import java.util.ArrayList;

/**
 * An Atom subscription feed (parser type 5): one page item per subscribed user.
 */
public class VideoDetails extends MetadataBase {
    private Page page;

    public Page createPage() { return new Page(); }
    public void setPage(Page page) { this.page = page; }
    public Page getPage() { return page; }
    /**
     * Names and types are crossed as in ChannelDetails: createBlock makes a Label (category),
     * createRecord a Source (content), createLabel a Block (author) and createSource a Source2
     * (user name); no Record factory exists here, since items carry no media group.
     */
    public Label createBlock() { return new Label(); }
    public Source createRecord() { return new Source(); }
    public Block createLabel() { return new Block(); }
    public Source2 createSource() { return new Source2(); }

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
         * Returns 0 until setTotalItems is called.
         */
        public int getTotalItems() { return totalItems; }
        public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
        public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }

        /** text is the thumbnail of the user's newest upload. */
        public static class PageItem {
            private String etag, id, published, updated, edited, title, userId, text;
            private Label category;
            private Source content;
            private Block author;
            /**
             * getUsername and getOwner both return this one object; null until setUsername is
             * called.
             */
            private Source2 username;

            public void setEtag(String etag) { this.etag = etag; }
            public void setId(String id) { this.id = id; }
            public void setPublished(String published) { this.published = published; }
            public void setUpdated(String updated) { this.updated = updated; }
            public void setEdited(String edited) { this.edited = edited; }
            public void setTitle(String title) { this.title = title; }
            public String getTitle() { return title; }
            public void setUserId(String userId) { this.userId = userId; }
            public void setText(String text) { this.text = text; }
            public String getThumbnail() { return text; }
            public void setCategory(Label category) { this.category = category; }
            public Label getCategory() { return category; }
            public void setContent(Source content) { this.content = content; }
            public Source getContent() { return content; }
            public void setAuthor(Block author) { this.author = author; }
            public Block getAuthor() { return author; }
            public void setUsername(Source2 username) { this.username = username; }
            public Source2 getUsername() { return username; }
            public Source2 getOwner() { return username; }
        }
    }
}
