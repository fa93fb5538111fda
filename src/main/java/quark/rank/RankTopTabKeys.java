/*
 * Holds one public, mutable static Action2 of String built from a fixed name.
 */
package quark.rank;

import app.operation.Action2;

public class RankTopTabKeys {
    public static Action2<String> rankTopTabKey = new Action2<String>("QuarkRankTopTab");
}
