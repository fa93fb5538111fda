package ru;

import su.FlutterPage;

/**
 * A Flutter page of the scan home with a presenter of its own (CustomFlutterPagePresenter).
 */
public class CustomFlutterPage extends FlutterPage {
}
