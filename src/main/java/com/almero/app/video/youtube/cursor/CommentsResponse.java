/*
 * Nests response, section, item, then a list of ResponseBase2 VideoEntry objects. FeedLoader's
 * default parser type 1 covers list ids 2, 3, 4, 5, 10, 11 and 13, and this class goes to
 * VideoCursor's CommentsResponse constructor, addVideoFeed or replaceWithVideoFeed.
 */
package com.almero.app.video.youtube.cursor;

import java.util.ArrayList;

/**
 * A JSON-C feed whose items are video objects (parser types 1 and 7).
 */
public class CommentsResponse extends ResponseBase2 {
    private Section section;

    public Section createSection() { return new Section(); }
    public void setSection(Section section) { this.section = section; }
    public Section getSection() { return section; }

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
            private ArrayList<VideoEntry> items;

            public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
            public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
            public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
            /** The feed's total, which the parser reports for paging. */
            public int getTotalItems() { return totalItems; }
            public void setItems(ArrayList<VideoEntry> items) { this.items = items; }
            public ArrayList<VideoEntry> getItems() { return items; }
            public ArrayList getEntries() { return items; }
        }
    }
}
