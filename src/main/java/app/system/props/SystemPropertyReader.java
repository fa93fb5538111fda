package app.system.props;

public class SystemPropertyReader {
    /**
     * Returns the shell output for getprop, or null when running the shell fails.
     */
    public static String getProp(String propName) {
        // quote the name so the shell takes it as one argument
        String quotedName = propName == null ? "null" : "'" + propName.replace("'", "'\\''") + "'";
        return ShellCommandRunner.execShell("getprop " + quotedName);
    }


}
