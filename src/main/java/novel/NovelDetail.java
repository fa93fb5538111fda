/*
 * Detail data for a novel: id, name, summary text, a list of Tag name/value pairs and a list of
 * Section title/content pairs. The nested Tag type is also what NovelSummary stores in its tag
 * list. Setters keep the list references they are given, and unset fields read as null.
 */
package novel;

import java.util.List;

/**
 * 详情
 */
public class NovelDetail {
    private String id;
    private String name;

    private String summary;
    /**
     * Each Tag is a name paired with a value, not a bare label.
     */
    private List<Tag> tags;

    /**
     * Sections keep the order of the list passed to setSections, since that list is stored as is.
     */
    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }

    public String getSummary() {
        return summary;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }



    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static nested, so a Section needs no enclosing NovelDetail instance.
     */
    public static class Section {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
    /**
     * Static nested like Section; NovelSummary uses it directly for its tag list.
     */
    public static class Tag {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
