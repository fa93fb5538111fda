/*
 * Carries the contents of one rank page as plain fields: title, subtitle, description, image URL,
 * a list of albums, rank and rule lists and a schema description. Each getter returns its field
 * and each setter stores the passed value as is, lists by reference, with no checks, so a field
 * stays null until it is set.
 */
package com.norveza.platform.rank.qk.page.bean;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.norveza.platform.rank.data.RankItem;
import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.rank.data.SchemaDesc;

import java.util.List;

@Keep
public class NewQkRankData {
    private List<HimalayaAlbum> albums;
    private String desc;
    private String imgUrl;
    private List<RankItem> rankList;
    private List<RuleItem> ruleList;
    private SchemaDesc schemaDesc;
    private String subTitle;
    private String title;

    public List<HimalayaAlbum> getAlbums() {
        return albums;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<RankItem> getRankList() {
        return rankList;
    }

    public List<RuleItem> getRuleList() {
        return ruleList;
    }

    public SchemaDesc getSchemaDesc() {
        return schemaDesc;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbums(List<HimalayaAlbum> albums) {
        this.albums = albums;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRankList(List<RankItem> rankList) {
        this.rankList = rankList;
    }

    public void setRuleList(List<RuleItem> ruleList) {
        this.ruleList = ruleList;
    }

    public void setSchemaDesc(SchemaDesc schemaDesc) {
        this.schemaDesc = schemaDesc;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
