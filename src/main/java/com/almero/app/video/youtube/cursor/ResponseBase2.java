package com.almero.app.video.youtube.cursor;

/**
 * Model of the JSON-C video feeds: one video object and the thumbnail, content and player links it
 * carries. The accessor names do not follow the JSON keys; JsonParser.parseVideo and VideoCursor
 * pair them: "uploaded" is title, "uploader" published, "category" updated (read as summary),
 * "title" content, "duration" width, "likeCount" duration.
 */
public class ResponseBase2 {

    public Tag createTag() {
        return new Tag();
    }

    public Credits createCredits() {
        return new Credits();
    }

    public Owner createOwner() {
        return new Owner();
    }

    public VideoEntry createVideoEntry() {
        return new VideoEntry();
    }

    /** Thumbnail links: term is sqDefault (read as value), label hqDefault. */
    public static class Tag {
        private String term;
        private String label;

        public void setTerm(String term) { this.term = term; }
        public String getValue() { return term; }
        public void setLabel(String label) { this.label = label; }
        public String getLabel() { return label; }
    }

    /** Content links: name is the playable stream "5". */
    public static class Credits {
        private String name;

        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /** Player links: display name is "mobile", id is "default". */
    public static class Owner {
        private String displayName;
        private String id;

        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public void setId(String id) { this.id = id; }
        public String getId() { return id; }
    }

    public static class VideoEntry {
        private Tag owner;
        private Credits credits;
        private Owner tag;
        private String id;
        private String title;
        private String published;
        private String updated;
        private String content;
        private int width;
        private int duration;
        private int viewCount;
        private int favoriteCount;
        private int commentCount;

        public void setOwner(Tag owner) { this.owner = owner; }
        public Tag getOwner() { return owner; }
        public void setCredits(Credits credits) { this.credits = credits; }
        public Credits getCredits() { return credits; }
        public void setTag(Owner tag) { this.tag = tag; }
        public Owner getTag() { return tag; }
        public void setId(String id) { this.id = id; }
        public String getId() { return id; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setPublished(String published) { this.published = published; }
        public String getPublished() { return published; }
        public void setUpdated(String updated) { this.updated = updated; }
        public String getUpdated() { return updated; }
        public String getSummary() { return updated; }
        public void setContent(String content) { this.content = content; }
        public String getContent() { return content; }
        public void setWidth(int width) { this.width = width; }
        public int getWidth() { return width; }
        public void setDuration(int duration) { this.duration = duration; }
        public int getDuration() { return duration; }
        public void setViewCount(int viewCount) { this.viewCount = viewCount; }
        public int getViewCount() { return viewCount; }
        public void setFavoriteCount(int favoriteCount) { this.favoriteCount = favoriteCount; }
        public int getFavoriteCount() { return favoriteCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
        public int getCommentCount() { return commentCount; }
    }
}
