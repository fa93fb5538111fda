package aitoolbar;

import com.alrivik.brarelor.aitool.model.AiToolItem;

import java.util.List;

/**
 * The model behind an AI tool bar: the tools the bar shows. The search page's presenter hands its
 * tool model out under this type.
 */
public interface AiToolBarModel {
    List<AiToolItem> getToolItems();
}
