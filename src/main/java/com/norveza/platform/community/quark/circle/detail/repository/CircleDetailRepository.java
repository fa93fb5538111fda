/*
 * Holds the request and section-selection state of one circle detail page and loads the detail.
 * loadDetail runs inside a task posted through LegacyRunnableService and executes a cache-first
 * request built from the circle id, book id and book type. It wraps the outcome in an HttpResult
 * paired with the detail and posts both in a CircleDetailUpdateTask. Section selection matches a
 * section id set by applySectionSort, or a section type set by setBookParams or
 * setCircleIdAndSectionType, with isUseSectionType switching type matching on and off.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleSectionType;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;

import java.util.List;

import datasource.CircleDetailDataSource;

import locator.ServiceLocator;

import operation2.OperationRegistry;

import app.service.api.LegacyRunnableService;

public class CircleDetailRepository {

    private String circleId;

    private String bookId;

    private int bookType;

    private CircleDetailInfo detailInfo;

    @CircleSectionType
    int sectionType = 1;

    /**
     * Turned on by setBookParams and setCircleIdAndSectionType and off by applySectionSort; the id
     * match in selectSection still applies whenever sectionId is non-empty.
     */
    private boolean isUseSectionType = false;

    private String sectionId;

    private int sortType = 0;

    boolean isReverseOrder = false;
    int listOrder = 0;

    private final CircleDetailDataSource dataSource = new CircleDetailDataSource();

    @UiThread
    public void loadDetail(DetailResultCallback callback) {
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fields are copied to locals once, so the empty check and every request
                // parameter use the same values even if a setter runs meanwhile.
                String requestCircleId = circleId;
                int requestBookType = bookType;
                String requestBookId = bookId;
                Pair<HttpResult<CircleDetailInfo>, CircleDetailInfo> result;
                // The request is skipped only when both ids are empty; one non-empty id is enough
                // to send it.
                if (TextUtils.isEmpty(requestCircleId) && TextUtils.isEmpty(requestBookId)) {
                    HttpException exception = new HttpException(TextUtils.isEmpty(requestCircleId) ? "circle is empty" : "book is empty");
                    HttpResult<CircleDetailInfo> httpResult = new HttpResult<>();
                    httpResult.setException(exception);
                    result = new Pair<>(httpResult, null);
                } else {
                    Request<CircleDetailInfo> request = new Request<>(CircleDetailDataSource.DETAIL_URL, true);
                    request.putParam("circleId", requestCircleId);
                    request.putParam("bookId", requestBookId);
                    request.putParam("bookType", String.valueOf(requestBookType));
                    request.setStrategy(Request.Strategy.CACHE_FIRST);
                    // execute() returns its StateResult directly, so this worker task holds the
                    // finished outcome before it builds the HttpResult.
                    StateResult<CircleDetailInfo> stateResult =
                            (StateResult<CircleDetailInfo>) OperationRegistry.INSTANCE.createStateWorkFlow(request).execute();
                    if (stateResult != null) {
                        CircleDetailInfo info = stateResult.getResult();
                        HttpResult<CircleDetailInfo> httpResult = new HttpResult<>();
                        OperaException exception = stateResult.getCauseBy();
                        // A non-null result counts as success, with code 200 and status "200",
                        // whatever the cause field holds.
                        if (info != null) {
                            httpResult.setData(info);
                            httpResult.setCode(200);
                            httpResult.setStatus("200");
                            result = new Pair<>(httpResult, httpResult.getData());
                        } else {
                            httpResult.setData(null);
                            // Without a cause that carries an HttpResult, the returned HttpResult
                            // has no data, and this code sets no code, status or exception on it.
                            if (exception != null && exception.getHttpResult() != null) {
                                httpResult.setCode(exception.getHttpResult().getCode());
                                httpResult.setStatus(exception.getHttpResult().getStatus());
                                httpResult.setException(exception.getHttpResult().getHttpException());
                            }
                            result = new Pair<>(httpResult, null);
                        }
                    } else {
                        HttpException exception = new HttpException("result is null");
                        HttpResult<CircleDetailInfo> httpResult = new HttpResult<>();
                        httpResult.setData(null);
                        httpResult.setException(exception);
                        result = new Pair<>(httpResult, null);
                    }
                }
                // The detail is null in every failure branch; both the detail and the whole pair
                // go to CircleDetailUpdateTask, which is posted back through the service.
                CircleDetailInfo circleInfo = result.second;
                ServiceLocator.get(LegacyRunnableService.class).post(new CircleDetailUpdateTask(CircleDetailRepository.this, circleInfo, callback, result));
            }
        });
    }

    public int getSortType() {
        return sortType;
    }

    public void setListOrder(boolean isReverseOrder, int listOrder) {
        this.isReverseOrder = isReverseOrder;
        this.listOrder = listOrder;
    }

    public void setBookParams(int bookType, String bookId, @CircleSectionType int sectionType) {
        this.bookType = bookType;
        this.bookId = bookId;
        this.sectionType = sectionType;
        this.isUseSectionType = true;
    }

    public void setDetailInfo(CircleDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleIdAndSectionType(String circleId, @CircleSectionType int sectionType) {
        this.circleId = circleId;
        this.sectionType = sectionType;
        this.isUseSectionType = true;
    }

    @UiThread
    public void selectSection(List<CircleSection> sections) {
        if (sections != null && !sections.isEmpty()) {
            CircleSection section = null;
            for (CircleSection sectionItem : sections) {
                sectionItem.setSelected(false);
                // A section matches by id when sectionId is non-empty, or by type when type
                // matching is on. The loop never stops early, so the last match wins. Example: for
                // sections of types 1, 2, 1, with type matching on for type 1 and no id, the third
                // section is selected.
                if ((!TextUtils.isEmpty(sectionId) && TextUtils.equals(sectionId, sectionItem.getSectionId())) ||
                        (isUseSectionType && sectionItem.getSectionType() == sectionType)) {
                    section = sectionItem;
                }
            }

            // With no match the first section is chosen, so a non-empty list always ends with
            // exactly one selected section.
            if (section == null) {
                section = sections.get(0);
            }
            section.setSelected(true);
        }
    }

    public void applySectionSort(String sectionId,@CircleDetailSortType int sortType) {
        // Turning type matching off means later selectSection calls match only by this id, falling
        // back to the first section.
        this.isUseSectionType = false;
        this.sectionId = sectionId;
        this.sortType = sortType;
        CircleInfo circleInfo = detailInfo;
        if (circleInfo != null) {
            List<CircleSection> sections = circleInfo.getSectionList();
            // Unlike selectSection there is no fallback: if no section id equals sectionId, none
            // stays selected. A null sectionId selects the sections whose id is null.
            if (sections != null && !sections.isEmpty()) {
                for (CircleSection section : sections) {
                    section.setSelected(TextUtils.equals(section.getSectionId(), sectionId));
                }
            }
        }
    }

    public interface DetailResultCallback {
        void onResult(@NonNull HttpResult<CircleDetailInfo> result);
    }

}
