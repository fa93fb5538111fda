package app.novel.controller;

/**
 * The novel module's window host (the dispatch manager) that its controllers, menus and reader
 * message handler are created for; they reach its windows through the host they are given.
 */
public interface NovelWindowHost {
}
