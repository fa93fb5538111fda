package cleanitem;

/**
 * What the cleaner counts for one cleaner item: how many files it stands for, the type name
 * shown for it and the id of the group it was found in.
 */
public class ItemStat {
    public int count;
    public String typeName;
    public String groupId;
}
