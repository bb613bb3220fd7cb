/*
 * Nests response, section, item, then a list of Thumbnail wrappers that each hold one
 * ResponseBase2 VideoEntry. FeedLoader maps list ids 6, 7 and 12 to this parser type and hands the
 * result to VideoCursor's SearchResponse constructor, addSearchFeed or replaceWithSearchFeed. It
 * matches FeedResponse field for field, but the two are sibling classes, so their order in
 * FeedLoader's instanceof chains does not matter.
 */
package com.almero.app.video.youtube.cursor;

import java.util.ArrayList;

/**
 * A JSON-C feed whose items wrap a video object (parser type 2: favorites, watch later, history).
 */
public class SearchResponse extends ResponseBase2 {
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
             * Null until setEntries; the given list is kept as is.
             */
            private ArrayList<Thumbnail> entries;

            public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
            public int getTotalItems() { return totalItems; }
            public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
            public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
            public void setEntries(ArrayList<Thumbnail> entries) { this.entries = entries; }
            public ArrayList<Thumbnail> getEntries() { return entries; }
            /**
             * The new wrapper's image stays null until setImage, so readers of getImage must allow
             * for an item without a video.
             */
            public Thumbnail createThumbnail() { return new Thumbnail(); }

            /** One item of the feed; its image is the wrapped video. */
            public static class Thumbnail {
                private VideoEntry image;

                public void setImage(VideoEntry image) { this.image = image; }
                public VideoEntry getImage() { return image; }
            }
        }
    }
}
