package com.almero.app.video.youtube.cursor;

/**
 * Parts of an Atom entry, filled by XmlAtomParser. Source2 is yt:username: its name is the user
 * name (the cursor's userName column and the profile URL), its display name the shown title.
 * Record is media:group: url is the player link (read as language), credits the uploader (read as
 * duration).
 */
public class MetadataBase {

    public Status createStatus() {
        return new Status();
    }

    /** category */
    public static class Label {
        private String scheme;
        private String term;

        public void setScheme(String scheme) { this.scheme = scheme; }
        public void setTerm(String term) { this.term = term; }
    }

    /** author */
    public static class Block {
        private String name;
        private String uri;
        private String userId;

        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
        public void setUri(String uri) { this.uri = uri; }
        public void setUserId(String userId) { this.userId = userId; }
    }

    /** content: src is the playable link. */
    public static class Source {
        private String type;
        private String src;

        public void setType(String type) { this.type = type; }
        public void setSrc(String src) { this.src = src; }
        public String getValue() { return src; }
    }

    public static class Source2 {
        private String displayName;
        private String name;

        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public String getId() { return displayName; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return name; }
        public String getDisplayName() { return name; }
    }

    public static class Record {
        private String url;
        private int duration;
        private String credits;
        private String title;
        private Status owner;

        public void setUrl(String url) { this.url = url; }
        public String getLanguage() { return url; }
        public void setDuration(int duration) { this.duration = duration; }
        public void setCredits(String credits) { this.credits = credits; }
        public String getDuration() { return credits; }
        public String getTitle() { return title; }
        public void setOwner(Status owner) { this.owner = owner; }
        public Status getOwner() { return owner; }
    }

    /** media:thumbnail: url is the hqdefault image. */
    public static class Status {
        private String url;

        public void setUrl(String url) { this.url = url; }
        public String getValue() { return url; }
    }
}
