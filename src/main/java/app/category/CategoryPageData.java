/*
 * Holds one category's account list and converts it to and from the Struct format of the BaseData
 * framework. CLASS_TYPE ties createQuake, createStruct and parseFrom together, and a Struct is
 * only read once its type id matches it. Field 1 carries the category string and field 2 carries
 * the repeated AccountItemBean entries. serializeTo writes them and parseFrom reads them back
 * under the same field numbers.
 */
package app.category;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

import java.util.ArrayList;

import account.AccountItemBean;

public class CategoryPageData extends BaseData {
    protected final static int CLASS_TYPE = BaseData.generateClassType(1, 1128164887, CategoryPageData.class);

    private ArrayList<AccountItemBean> items = new ArrayList<>();
    private String category;

    // Creates one instance as soon as the class is loaded
    static {
        new CategoryPageData();
    }

    public ArrayList<AccountItemBean> getItems() {
        return items;
    }

    @Override
    protected Quake createQuake(int classType) {
        // Builds an instance only when the requested class type is exactly this class's type; any
        // other type yields null.
        if (getId(classType) == 1) {
            if (classType == CLASS_TYPE) {
                return new CategoryPageData();
            }
        }
        return null;
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "CategoryPageData" : "", CLASS_TYPE);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // A missing struct means there is nothing to read, not a failure, so the fields keep their
        // current values.
        if (struct == null) {
            return true;
        }

        // A type id above this class's id means the struct belongs to another type. The chain is
        // walked through next() until a matching id turns up, and reading fails with false if the
        // chain ends first.
        if (struct.getTypeId() > CLASS_TYPE) {
            for (; ; ) {
                struct = struct.next();
                if (struct == null) {
                    return false;
                }
                if (struct.getTypeId() == CLASS_TYPE) {
                    break;
                }
            }
        }
        category = struct.getString(1, null);
        int size = struct.getArraySize(2);

        // The list is replaced, not appended to, so parsing twice never duplicates items; its
        // initial capacity is field 2's array length.
        items = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            AccountItemBean freeWebBookItem = (AccountItemBean) struct.getQuake(2, i, AccountItemBean.prototype());
            items.add(freeWebBookItem);
        }
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // A null category or list is left out of the output, so field 1 or field 2 is simply
        // absent when the struct is read back.
        if (category != null) {
            struct.setString(1, Quake.USE_DESCRIPTOR ? "category" : "", category);
        }
        if (items != null) {
            for (AccountItemBean item : items) {
                struct.addQuake(2, Quake.USE_DESCRIPTOR ? "accountItemBeanList" : "", item);
            }
        }
        return true;
    }

    @Override
    public byte version() {
        return 2;
    }
}
