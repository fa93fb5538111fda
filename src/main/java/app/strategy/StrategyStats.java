/*
 * A public mutable record of a name and three long counters, each starting at zero.
 */
package app.strategy;

public class StrategyStats {
    public String name;
    
    public long count = 0;
    
    public long total = 0;
    
    public long peak = 0;
}
