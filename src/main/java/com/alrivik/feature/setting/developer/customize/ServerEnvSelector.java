/*
 * Supplies the server-host choices for a developer environment selector and keeps the chosen host
 * in the SgiDebugConfig singleton. getOptions builds a fresh list of seven entries on every call.
 * The first entry is a prompt with a title and no value, followed by six entries whose value is
 * the bare host name shown inside their title's brackets. getValue and setValue read and write
 * SgiDebugConfig's server host directly as a String.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig;

import java.util.ArrayList;
import java.util.List;

import devoption.EnvOption;
import devoption.EnvOptionBuilder;
import devvalue.DebugEnvSource;

class ServerEnvSelector implements DebugEnvSource {
    @Override
    public List<EnvOption> getOptions() {
        List<EnvOption> serverEnvs = new ArrayList<>();
        // The variable is reassigned to a new builder before each add, so every list entry is its
        // own object.
        EnvOptionBuilder environmentItem = new EnvOptionBuilder();
        // The prompt entry gets no setValue call, unlike the six host entries below.
        environmentItem.setTitle("请选择");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("线上(m.search.example)");
        environmentItem.setValue("m.search.example");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("测试(test.search.example)");
        environmentItem.setValue("test.search.example");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("预发(pre.search.example)");
        environmentItem.setValue("pre.search.example");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("线上预发(publish.search.example)");
        environmentItem.setValue("publish.search.example");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("灰度1(gray-na61.search.example)");
        environmentItem.setValue("gray-na61.search.example");
        serverEnvs.add(environmentItem);
        environmentItem = new EnvOptionBuilder();
        environmentItem.setTitle("灰度2(gray-em21.search.example)");
        environmentItem.setValue("gray-em21.search.example");
        serverEnvs.add(environmentItem);
        return serverEnvs;
    }

    @Override
    public Object getValue() {
        return SgiDebugConfig.getInstance().getServerHost();
    }

    @Override
    public void setValue(Object newValue) {
        // The new value must be a String; a host entry passes its setValue string here.
        SgiDebugConfig.getInstance().setServerHost((String) newValue);
    }

    public ServerEnvSelector() {}
}
