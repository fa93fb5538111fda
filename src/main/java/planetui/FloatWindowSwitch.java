/*
 * The owner picks the card style with setTag or setLayoutType, replaces the whole list with bind
 * and adds later pages with append. items is the one list read by getItemCount and
 * onBindViewHolder. onCreateViewHolder builds every card in code with the same four views through
 * NoteHolder, and onBindViewHolder shows or hides the picture and text for each item and layout.
 * The fling listener does nothing until the owner adds getScrollListener to the RecyclerView.
 */
package planetui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.note.NoteImage;
import com.seltarel.data.note.NoteItem;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageCenter;
import planetutil.DimensionUtil;

/**
 * The note list of one tag page of a planet: a card per note (its picture, title, author and
 * likes; layout type 1 is the single-column list with the note text instead of the picture). A
 * tap opens the note. Pictures stop loading while the list flings.
 */
public class FloatWindowSwitch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<NoteItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private PlanetTag tag;
    /**
     * 1 selects the single-column style with note text and no picture; any other value shows
     * pictures.
     */
    private int layoutType;
    private PlanetRouteData routeData;
    private PlanetDetailData planetDetail;
    private String channelId;

    /**
     * Requests pause only while the list settles after a fling and resume on any other state, idle
     * or dragging. Glide.with(context) scopes this to that context, so other lists there are
     * paused too.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(context).pauseRequests();
            } else {
                Glide.with(context).resumeRequests();
            }
        }
    };

    public FloatWindowSwitch(Context context) {
        this.context = context;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Unlike setLayoutType this does not notify, so it must come before bind or be followed by a
     * refresh. A null tag gives layout 0.
     */
    public void setTag(PlanetTag tag) {
        this.tag = tag;
        this.layoutType = tag != null ? tag.getLayoutType() : 0;
    }

    public void setLayoutType(int layoutType) {
        // Only a real change rebinds, because every visible card must be redrawn in the new style.
        if (this.layoutType != layoutType) {
            this.layoutType = layoutType;
            notifyDataSetChanged();
        }
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /** Shows the notes of a channel in place of the previous ones. */
    public void bind(PlanetRouteData routeData, PlanetDetailData planetDetail, List<NoteItem> notes, String channelId) {
        this.routeData = routeData;
        this.planetDetail = planetDetail;
        this.channelId = channelId;
        // Clear first so the previous channel's notes never mix with the new ones; null notes
        // leave an empty list.
        items.clear();
        if (notes != null) {
            items.addAll(notes);
        }
        notifyDataSetChanged();
    }

    /** Adds the next page of notes at the end. */
    public void append(List<NoteItem> notes) {
        // Null or empty pages change nothing. Otherwise a range insert at the old end keeps
        // existing cards in place instead of redrawing them all.
        if (notes == null || notes.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(notes);
        notifyItemRangeInserted(start, notes.size());
    }

    /**
     * This is the adapter's own list; changing it without a notify call puts the adapter out of
     * step with its views.
     */
    public List<NoteItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so viewType is not read.
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NoteHolder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NoteHolder.
        NoteHolder noteHolder = (NoteHolder) holder;
        NoteItem item = items.get(position);
        boolean singleColumn = layoutType == 1;

        NoteImage image = item.getImage();
        if (!singleColumn && image != null && !TextUtils.isEmpty(image.getUrl())) {
            // 179dp wide, height by the picture's ratio up to 250dp (the sizes the page preloads).
            int width = DimensionUtil.dp(179);
            // Height follows the picture's aspect ratio, capped. Example at density 2: width 358,
            // picture 1000×1500 gives 358 × 1.5 = 537, capped to 500. A width of 0 or less would
            // divide badly, so the card becomes square.
            int height = image.getWidth() > 0
                    ? Math.min((int) (width * ((float) image.getHeight() / image.getWidth())), DimensionUtil.dp(250))
                    : width;
            noteHolder.picture.setVisibility(View.VISIBLE);
            // The height is set on every bind because holders are recycled and would keep the
            // previous note's height; override makes Glide decode at exactly this size.
            noteHolder.picture.getLayoutParams().height = height;
            Glide.with(context).load(image.getUrl()).override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(noteHolder.picture);
        } else {
            // Hiding is needed for recycled cards that showed a picture before.
            noteHolder.picture.setVisibility(View.GONE);
        }
        noteHolder.title.setText(item.getTitle());
        // Bold only when the show-hot-tag value is exactly 1; any other value resets it to normal
        // for recycled cards.
        noteHolder.title.setTypeface(null, item.getShowHotTag() == 1 ? Typeface.BOLD : Typeface.NORMAL);
        // Note text shows only in the single-column style and only when there is text.
        noteHolder.content.setVisibility(singleColumn && !TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);
        noteHolder.content.setText(item.getContent());
        noteHolder.author.setText(item.getAuthorName() + "  ♥ " + item.getLikeCount());
        // The listener is replaced on each bind so a recycled card opens its current note; an
        // empty url makes the tap do nothing.
        noteHolder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getUrl())) {
                MessageCenter.getInstance().send(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, item.getUrl());
            }
        });
    }

    private static final class NoteHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView content;
        final TextView author;

        /**
         * Views go into the vertical card in the order picture, title, content, author;
         * onBindViewHolder only toggles their visibility and content, never their order.
         */
        NoteHolder(LinearLayout card) {
            super(card);
            Context context = card.getContext();
            picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DimensionUtil.dp(8);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#231A40"));
            title.setTextSize(14);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setPadding(padding, padding, padding, 0);
            card.addView(title);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#625C73"));
            content.setTextSize(13);
            content.setMaxLines(3);
            content.setEllipsize(TextUtils.TruncateAt.END);
            content.setPadding(padding, DimensionUtil.dp(4), padding, 0);
            card.addView(content);
            author = new TextView(context);
            author.setTextColor(Color.parseColor("#9A96A6"));
            author.setTextSize(12);
            author.setSingleLine();
            author.setPadding(padding, DimensionUtil.dp(6), padding, padding);
            card.addView(author);
        }
    }
}
