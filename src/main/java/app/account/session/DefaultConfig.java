/*
 * Value holder for a single int level, with one shared default instance whose level is 100 and
 * equality and hashing based on level alone.
 */
package app.account.session;

public class DefaultConfig {
    
    /**
     * Created once in the static block; because level is public and mutable, any change to it is
     * seen by every caller using DEFAULT.
     */
    public static final DefaultConfig DEFAULT;
    static {
        DEFAULT = new DefaultConfig();
        // 默认等级
        DEFAULT.level = 100;
    }
    
    public int level;
    
    @Override
    public int hashCode() {
        // Standard 31-based hash over the one field, for example level 100 gives 31 * 1 + 100 =
        // 131.
        final int prime = 31;
        int result = 1;
        result = prime * result + level;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DefaultConfig other = (DefaultConfig)obj;
        if (level != other.level)
            return false;
        return true;
    }
    
}
