package com.bririlin.desktop_widget.config;

/**
 * What a request to add a home screen widget asks for: the class name of the widget's receiver,
 * and the type of the add (the entry it came from) that statistics report.
 */
public class WidgetAddConfig {

    private final String receiverClassName;
    private final String addType;

    public WidgetAddConfig(String receiverClassName, String addType) {
        this.receiverClassName = receiverClassName;
        this.addType = addType;
    }

    public String getReceiverClassName() {
        return receiverClassName;
    }

    public String getAddType() {
        return addType;
    }
}
