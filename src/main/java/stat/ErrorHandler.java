package stat;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * The reading-history module's book statistics: the exposure and the click of a history book, sent
 * to the {@link EventService} on the module's page (as the module's own history entry exposure is),
 * with the module's fields and statistics parameters and the book's id, name and position.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /** Reports that the history book {@code book} at {@code position} was shown. */
    public static void reportExpose(TemplateContainerData<?> containerData, int position, Books book) {
        send(false, containerData, "history_book_expose", position, book);
    }

    /** Reports a click on the history book {@code book} at {@code position}. */
    public static void reportClick(TemplateContainerData<?> containerData, int position, Books book) {
        send(true, containerData, "history_book_click", position, book);
    }

    private static void send(boolean click, TemplateContainerData<?> containerData, String key, int position, Books book) {
        if (containerData == null || book == null || TextUtils.isEmpty(containerData.getPageName())) {
            return;
        }
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("page_key", containerData.getPageKey());
        param.put("module_id", containerData.getModuleId());
        param.put("module_name", containerData.getModuleName());
        param.put("template", containerData.getTemplateName());
        Map<String, String> otherParam = containerData.getStatParams();
        if (otherParam != null && otherParam.size() > 0) {
            param.putAll(otherParam);
        }
        param.put("book_id", book.getBookId());
        param.put("book_name", book.getBookName());
        param.put("position", String.valueOf(position));
        String pageName = containerData.getPageName();
        if (click) {
            eventService.trackClick(pageName, pageName, key, param);
        } else {
            eventService.trackExposure(pageName, pageName, key, param);
        }
    }
}
