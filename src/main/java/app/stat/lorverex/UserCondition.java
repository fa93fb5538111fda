package app.stat.lorverex;

/**
 * One parsed entry of cms_user_condition_lorverex: a model name and its realtime flag.
 */
public class UserCondition {
    public String modelName;
    public boolean realtime;
}
