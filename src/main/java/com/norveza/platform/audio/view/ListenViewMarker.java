package com.norveza.platform.audio.view;

public interface ListenViewMarker {
}
