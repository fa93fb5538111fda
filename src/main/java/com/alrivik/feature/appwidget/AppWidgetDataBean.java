/*
 * Plain getter-and-setter beans nested to mirror the JSON tree: one result that splits into a
 * content branch and a settings branch, each ending in lists of leaf items made only of strings.
 * Nothing here checks values or fills defaults, so a key missing from the payload leaves its field
 * null. Readers therefore walk result, then data or config, then a list, then its items, and must
 * check for null at each step. A list that is present may also be empty.
 */
package com.alrivik.feature.appwidget;

import java.util.List;

/**
 * The data of the app widgets as the server sends it and fastjson binds it: result.data holds
 * the content (the hot list, the books), result.config the widgets' settings (the scan widget's
 * camera_collection, the search widget's search1). Field names follow the JSON keys.
 */
public class AppWidgetDataBean {
    /**
     * The root key; when it is absent, getResult returns null and neither branch can be reached.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The binder writes the private fields through these setters, so each field needs a matching
     * setter or it stays null after parsing.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The nested types are static so they can be created without an enclosing instance.
     */
    public static class ResultBean {
        /**
         * The content and the settings are separate keys, so a payload may carry either without
         * the other.
         */
        private DataBean data;
        private ConfigBean config;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public static class DataBean {
            /**
             * Hot list and books are separate keys, and either may be null on its own when the
             * payload sends only one.
             */
            private HotNewsBean hotNews;
            private NovelDataBean novelData;

            public HotNewsBean getHotNews() {
                return hotNews;
            }

            public void setHotNews(HotNewsBean hotNews) {
                this.hotNews = hotNews;
            }

            public NovelDataBean getNovelData() {
                return novelData;
            }

            public void setNovelData(NovelDataBean novelData) {
                this.novelData = novelData;
            }

            /** The hot list. */
            public static class HotNewsBean {
                /**
                 * Left null when the key is absent, not turned into an empty list.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                /** One hot item: its title, the url it opens and its heat. */
                public static class ListBean {
                    private String title;
                    private String url;
                    /**
                     * The heat is kept as the string the server sends; nothing here parses it as a
                     * number.
                     */
                    private String hot;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getHot() {
                        return hot;
                    }

                    public void setHot(String hot) {
                        this.hot = hot;
                    }
                }
            }

            /** The books to show. */
            public static class NovelDataBean {
                /**
                 * This ListBean has the same simple name as the hot list's, so code outside must
                 * name it through its enclosing type to tell the two apart.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                /** One book: its name, the url it opens and its cover. */
                public static class ListBean {
                    private String bookName;
                    private String jumpUrl;
                    private String cover;

                    public String getBookName() {
                        return bookName;
                    }

                    public void setBookName(String bookName) {
                        this.bookName = bookName;
                    }

                    public String getJumpUrl() {
                        return jumpUrl;
                    }

                    public void setJumpUrl(String jumpUrl) {
                        this.jumpUrl = jumpUrl;
                    }

                    public String getCover() {
                        return cover;
                    }

                    public void setCover(String cover) {
                        this.cover = cover;
                    }
                }
            }
        }

        /**
         * Both settings entries are lists, so the config may hold several blocks for each widget.
         */
        public static class ConfigBean {
            /**
             * The underscore names match the JSON keys, and the accessors are named to match, such
             * as getCamera_collection; renaming a field or its accessors changes the key that is
             * read.
             */
            private List<CameraCollectionBean> camera_collection;
            private List<Search1Bean> search1;

            public List<CameraCollectionBean> getCamera_collection() {
                return camera_collection;
            }

            public void setCamera_collection(List<CameraCollectionBean> camera_collection) {
                this.camera_collection = camera_collection;
            }

            public List<Search1Bean> getSearch1() {
                return search1;
            }

            public void setSearch1(List<Search1Bean> search1) {
                this.search1 = search1;
            }

            /** The scan widget's config. */
            public static class CameraCollectionBean {
                /**
                 * A second level of lists: each settings block holds its own list of items.
                 */
                private List<ItemsBean> items;

                public List<ItemsBean> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean> items) {
                    this.items = items;
                }

                /** The saying shown, the url the widget opens, and its tool buttons. */
                public static class ItemsBean {
                    /**
                     * Underscore names again follow the JSON keys daily_quotes and default_url.
                     */
                    private String daily_quotes;
                    private String default_url;
                    /**
                     * The tool buttons are a list inside each item, so the nesting is config,
                     * block, item, tools.
                     */
                    private List<ToolsBean> tools;

                    public String getDaily_quotes() {
                        return daily_quotes;
                    }

                    public void setDaily_quotes(String daily_quotes) {
                        this.daily_quotes = daily_quotes;
                    }

                    public String getDefault_url() {
                        return default_url;
                    }

                    public void setDefault_url(String default_url) {
                        this.default_url = default_url;
                    }

                    public List<ToolsBean> getTools() {
                        return tools;
                    }

                    public void setTools(List<ToolsBean> tools) {
                        this.tools = tools;
                    }

                    /** One tool button: its icon, name and the url it opens. */
                    public static class ToolsBean {
                        /**
                         * This ToolsBean has the same three fields as the one under Search1Bean
                         * but is a separate type, so code taking one cannot take the other.
                         */
                        private String icon;
                        private String name;
                        private String url;

                        public String getIcon() {
                            return icon;
                        }

                        public void setIcon(String icon) {
                            this.icon = icon;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }
                    }
                }
            }

            /** The search widget's config. */
            public static class Search1Bean {
                /**
                 * Same block-then-items shape as the scan widget's config.
                 */
                private List<ItemsBean> items;

                public List<ItemsBean> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean> items) {
                    this.items = items;
                }

                /**
                 * An item of the search widget holds only tools, with no saying or default url
                 * like the scan widget's item.
                 */
                public static class ItemsBean {
                    private List<ToolsBean> tools;

                    public List<ToolsBean> getTools() {
                        return tools;
                    }

                    public void setTools(List<ToolsBean> tools) {
                        this.tools = tools;
                    }

                    /** One tool button: its icon, name and the url it opens. */
                    public static class ToolsBean {
                        /**
                         * Icon, name and url are plain strings as sent; none is checked here, so
                         * any may be null or empty.
                         */
                        private String icon;
                        private String name;
                        private String url;

                        public String getIcon() {
                            return icon;
                        }

                        public void setIcon(String icon) {
                            this.icon = icon;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }
                    }
                }
            }
        }
    }
}
