package com.brarelor.cms;

import java.util.List;

/**
 * CMS config of the part-redraw prompt tips: the tips for a selected area and for an empty one.
 */
public class AERedrawData {

    public List<AERedrawItemData> selectedAreaList;
    public List<AERedrawItemData> emptyAreaList;
}
