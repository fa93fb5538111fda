/*
 * Adds nothing to MapHolder; its implicit super() call starts it with an empty map.
 */
package app.state2;

public class DefaultMapHolder extends MapHolder
{
	
	public DefaultMapHolder()
	{
	}
}
