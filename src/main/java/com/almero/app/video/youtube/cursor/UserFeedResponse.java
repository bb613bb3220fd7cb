/*
 * Nests response, section, item, then one Entry per playlist. Unlike the other JSON-C models it
 * does not extend ResponseBase2 and uses only that class's Tag for thumbnails. FeedLoader maps
 * list id 14 to this parser type and hands the result to VideoCursor's UserFeedResponse
 * constructor, addChannelFeed or replaceWithChannelFeed. An entry's getters read other fields than
 * their names suggest, so go by the field each one returns.
 */
package com.almero.app.video.youtube.cursor;

import java.util.ArrayList;

/**
 * A JSON-C playlist list (parser type 3). An entry's title accessor gives the playlist id, which
 * the cursor keeps in its item_id column, and its author accessor the playlist title.
 */
public class UserFeedResponse {
    private Section section;

    public Section createSection() { return new Section(); }
    public void setSection(Section section) { this.section = section; }
    public Section getSection() { return section; }
    /**
     * Makes the Tag that Entry.setThumbnail takes; it lives on the response, not on Entry.
     */
    public ResponseBase2.Tag createThumbnail() { return new ResponseBase2.Tag(); }

    public static class Section {
        private Item item;

        public Item createItem() { return new Item(); }
        public void setItem(Item item) { this.item = item; }
        public Item getItem() { return item; }

        public static class Item {
            private int totalItems;
            private int startIndex;
            private int itemsPerPage;
            /**
             * Null until setItems; getItems and getEntries both return this same list, the latter
             * untyped.
             */
            private ArrayList<Entry> items;

            public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
            public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
            public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
            /** The feed's total, which the parser reports for paging. */
            public int getTotalItems() { return totalItems; }
            public void setItems(ArrayList<Entry> items) { this.items = items; }
            public ArrayList<Entry> getItems() { return items; }
            public ArrayList getEntries() { return items; }
            /**
             * Makes an empty Entry; its fields and thumbnail stay null until set.
             */
            public Entry createEntry() { return new Entry(); }

            public static class Entry {
                private String id;
                private String created;
                private String updated;
                private String author;
                private String title;
                private String description;
                private ResponseBase2.Tag thumbnail;

                public void setId(String id) { this.id = id; }
                public void setCreated(String created) { this.created = created; }
                public void setUpdated(String updated) { this.updated = updated; }
                public void setAuthor(String author) { this.author = author; }
                public void setTitle(String title) { this.title = title; }
                public void setDescription(String description) { this.description = description; }
                public void setThumbnail(ResponseBase2.Tag thumbnail) { this.thumbnail = thumbnail; }
                public ResponseBase2.Tag getThumbnail() { return thumbnail; }
                /**
                 * Returns the same Tag as getThumbnail; null until setThumbnail is called.
                 */
                public ResponseBase2.Tag getTag() { return thumbnail; }
                /**
                 * With setId("PL1") and setTitle("Music"), getTitle() returns "PL1" and
                 * getAuthor() returns "Music"; changing either mapping changes what lands in the
                 * cursor's item_id column and shown title.
                 */
                public String getTitle() { return id; }
                public String getAuthor() { return title; }
            }
        }
    }
}
