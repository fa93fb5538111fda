/*
 * Paging result for the mentioned books list, which has two sources: books saved with the post and
 * books mentioned in comments. The first-page applier sends an empty nextIndex and the size. Later
 * pages send type 2 and the comment rank's nextItemIndex. getItemList flattens a page into titles,
 * books and a divider. Static flags ensure the post section, the divider and the comment title go
 * in once across pages, until resetData clears them. Whether more pages exist depends only on the
 * comment rank.
 */
package com.norveza.platform.community.quark.post.nordelia.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.controller.network.paginate.AbsPaginateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paginate.FirstPageParamsApplier;

@Keep
public class ZenroTecPaginateResult extends AbsPaginateResult<ZenroTec> {

    public static void applyFirstPageParams(Map map, int reqItemCount) {
        putFirstPageParams(map, reqItemCount);
    }

    /**
     * Method reference for the paginator to call when it builds the first request, before any
     * result exists.
     */
    public static final FirstPageParamsApplier FIRST_APPLIER = ZenroTecPaginateResult::applyFirstPageParams;

    private static void putFirstPageParams(Map map, int reqItemCount) {
        // A null nextIndex asks for the first page. The size is the requested item count as a
        // string, for example 20 becomes "20".
        map.put("nextIndex", null);
        map.put("size", String.valueOf(reqItemCount));
    }

    /**
     * 评论中提及的书籍列表
     */
    private ZenroTecRank commentBookRank;

    /**
     * 帖子中的书籍列表
     */
    private ZenroTecRank postBookRank;

    /**
     * Read and written only through its getter and setter.
     */
    private long rankNum;

    private long savedBookShortageNum;


    /**
     * 是否已经添加过帖子保存书籍的书籍列表
     */
    private static boolean isAddPostZenroTec = false;


    /**
     * 是否已经添加过帖子保存书籍和评论提及书籍的分割线
     */
    private static boolean isAddPostZenroTecLine = false;

    /**
     * 是否已经添加过评论提及书籍的标题
     */
    private static boolean isAddCommentZenroTecTitle = false;

    @Override
    public void applyNextPageParams(@NonNull Map<String, String> params, int reqItemCount) {
        // Each page after the first sends type 2. It pages only through the comment-mentioned
        // books, because the post books came in full on the first page.
        params.put("type", "2");

        // Stays "" when there is no comment rank, so the key is still sent.
        String nextItemIndex = "";
        ZenroTecRank commentBookRank = getCommentBookRank();
        if (commentBookRank != null) {
            nextItemIndex = commentBookRank.getNextItemIndex();
        }

        params.put("nextIndex", nextItemIndex);
    }

    @Override
    public List<ZenroTec> getItemList() {
        List<ZenroTec> result = new ArrayList<>();
        // 如果 postBookRank 数据被展示出来的话那么就不会再次添加
        if (!isAddPostZenroTec && postBookRank != null && postBookRank.getList() != null &&
                postBookRank.getList().size() > 0) {
            isAddPostZenroTec = true;
            //添加帖子书籍标题
            ZenroTec postCollectBooksTitle = new ZenroTec();
            postCollectBooksTitle.setZenroTecItemType(0);
            result.add(postCollectBooksTitle);

            List<ZenroTec> postZenroTec = postBookRank.getList();

            // 给 postZenroTec 设置 zenroTecItemType = 1, 表示书籍
            for (int i = 0; i < postZenroTec.size(); i++) {
                ZenroTec postNordeLia = postZenroTec.get(i);
                // Changes the server's book objects in place, so the type is set on the objects
                // the adapter will get.
                postNordeLia.setZenroTecItemType(1);
            }

            // 将 postZenroTec 添加到 result 中
            result.addAll(postZenroTec);
        }

        // The divider and the comment title depend only on comment books being present. If there
        // are no post books, the page still begins with a divider.
        if (commentBookRank != null && commentBookRank.getList() != null &&
                commentBookRank.getList().size() > 0) {

            // 分割线只添加一次
            if (!isAddPostZenroTecLine) {
                isAddPostZenroTecLine = true;
                //添加分割线
                ZenroTec coalitionWithLine = new ZenroTec();
                coalitionWithLine.setZenroTecItemType(2);
                result.add(coalitionWithLine);
            }

            // 评论提及书籍的标题只添加一次
            if (!isAddCommentZenroTecTitle) {
                isAddCommentZenroTecTitle = true;
                //添加提及标题
                ZenroTec commentBookRankTitle = new ZenroTec();
                commentBookRankTitle.setZenroTecItemType(0);
                result.add(commentBookRankTitle);
            }

            List<ZenroTec> commentBooks = commentBookRank.getList();

            // 给 commentBooks 设置 zenroTecItemType = 1, 表示书籍
            for (int i = 0; i < commentBooks.size(); i++) {
                ZenroTec commentBook = commentBooks.get(i);
                commentBook.setZenroTecItemType(1);
            }

            // 将 commentBooks 添加到 result 中
            result.addAll(commentBooks);
        }

        return result;
    }

    @Override
    public boolean haveMore() {
        // Only the comment rank pages. A null comment rank means there are no more pages.
        return commentBookRank != null && commentBookRank.isHasMore();
    }

    public ZenroTecRank getCommentBookRank() {
        return commentBookRank;
    }

    public ZenroTecRank getPostBookRank() {
        return postBookRank;
    }

    public long getRankNum() {
        return rankNum;
    }

    public long getSavedBookShortageNum() {
        return savedBookShortageNum;
    }

    public void setCommentBookRank(ZenroTecRank commentBookRank) {
        this.commentBookRank = commentBookRank;
    }

    public void setPostBookRank(ZenroTecRank postBookRank) {
        this.postBookRank = postBookRank;
    }

    public void setRankNum(long rankNum) {
        this.rankNum = rankNum;
    }

    public void setSavedBookShortageNum(long savedBookShortageNum) {
        this.savedBookShortageNum = savedBookShortageNum;
    }

    /**
     * 重置所有标志位
     */
    public void resetData() {
        // Clears the three shared flags so the next getItemList puts the headers back.
        isAddPostZenroTec = false;
        isAddPostZenroTecLine = false;
        isAddCommentZenroTecTitle = false;
    }

}
