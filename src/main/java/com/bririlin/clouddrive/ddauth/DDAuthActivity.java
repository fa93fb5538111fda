/*
 * Declares this package's auth activity as a plain subclass of the library activity, with no
 * behavior of its own.
 */
package com.bririlin.clouddrive.ddauth;

public class DDAuthActivity extends com.ddauth.DDAuthActivity {
}
