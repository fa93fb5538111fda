package coverstore;

/**
 * The cover cache of the title page. CoverInfoRepository keeps the fetched cover data itself
 * (SharedPreferences store "book_cover_data", key "book_cover_data_" + book id), so this holds
 * nothing of its own.
 */
public class CoverCacheHelper {
}
