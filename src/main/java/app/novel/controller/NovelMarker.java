package app.novel.controller;

public interface NovelMarker {
}
