/*
 * Builds the card list screen. onCreateView wires a RecyclerView to a CardsAdapter, a fast
 * scroller and a left-swipe helper, registers on the EventBus and loads. Cards come from
 * loadCards, which subclasses override, or from a DbObservables search while keyword is non-empty.
 * load picks between the two, and show hands the result to the adapter and toggles the empty view.
 * load runs again on resume, on order changes and on card or tag events, so the list follows the
 * local database. Row actions arrive through the listener methods, which start jobs or open other
 * screens.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.CardActivity;
import com.pelnetro.zappointplus.DisplayUtils;
import com.pelnetro.zappointplus.adapter.CardsAdapter;
import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.listeners.OnActionCardClickListener;
import com.pelnetro.zappointplus.listeners.OnDeleteCancelListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.DeleteCardJob;
import com.pelnetro.zappointplus.model.job.UpdateCardLocalJob;
import com.pelnetro.zappointplus.observable.DbObservables;
import com.pelnetro.zappointplus.widget.FastScrollerWidget;
import com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The user's cards, in the order picked in the host's spinner (0 date, 1 company, 2 name), or
 * those matching a search. A row opens the card, or offers to stop reading one still being read;
 * swiping it left offers to delete it; its tag circles tag it. The other lists of cards are kinds
 * of this one that pick other cards.
 */
public class CardListFragment extends BaseFragment implements OnActionCardClickListener, OnDeleteCancelListener {
    /**
     * Argument key for the sort order; withOrder writes it, onCreate reads it and setOrder updates
     * it.
     */
    static final String EXTRA_ORDER = "order";

    @Inject
    CardModel cardModel;
    @Inject
    CategoryModel categoryModel;
    @Inject
    UserModel userModel;
    @Inject
    ZapJobManager jobManager;

    RecyclerView recyclerView;
    View empty;
    CardsAdapter adapter;
    /**
     * Sort order handed to the model, the search and the adapter; it is 0 when the fragment was
     * made without arguments.
     */
    int order;
    /**
     * Current search text. Empty means no filter, and load checks it so that a search stays
     * applied across refreshes.
     */
    String keyword = "";

    public static CardListFragment newInstance(int order) {
        return withOrder(new CardListFragment(), order);
    }

    /**
     * Generic so each subclass's newInstance can set the order and get its own type back.
     */
    static <T extends CardListFragment> T withOrder(T fragment, int order) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    /** The cards this list shows. */
    protected List<ZpCard> loadCards() {
        return cardModel.getConnectionCardList(order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        order = getArguments() != null ? getArguments().getInt(EXTRA_ORDER) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CardsAdapter(getActivity(), DisplayUtils.getScreenWidth(getActivity().getWindowManager()));
        adapter.setOnItemClickListener(this);
        adapter.setmDeleteListener(this);
        recyclerView.setAdapter(adapter);
        ((FastScrollerWidget) view.findViewById(R.id.fastScroller)).setRecyclerView(recyclerView);
        new ItemTouchHelper(new SwipeToDelete()).attachToRecyclerView(recyclerView);
        // Registered with the view and unregistered in onDestroyView, so events arrive only while
        // the list views exist.
        EventBus.getDefault().register(this);
        load();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so changes made while another screen was on top
        // show up.
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void load() {
        // With a keyword set, a refresh repeats the search instead of showing every card.
        if (!keyword.isEmpty()) {
            search(keyword);
            return;
        }
        show(loadCards());
    }

    void show(List<ZpCard> cards) {
        // The adapter gets a copy of the list, so whatever it does to that list leaves the
        // caller's list untouched.
        adapter.updateData(new ArrayList<>(cards), order, userModel.isBasicUser());
        adapter.updateCategories(categoryModel.getCategoryList());
        // The empty view follows the list just shown; for example, a search with no hits shows it.
        empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setOrder(int order) {
        this.order = order;
        // The order is written back to the arguments so a recreated fragment starts with it.
        // Before onCreateView (adapter null) nothing is loaded, and the load in onCreateView then
        // uses the new order.
        getArguments().putInt(EXTRA_ORDER, order);
        if (adapter != null) load();
    }

    /** Shows the cards whose name, company or fields hold the keyword; an empty one shows all. */
    @SuppressWarnings("unchecked")
    public void search(String keyword) {
        // The keyword is stored first because load reads this.keyword. Clearing it first makes
        // load show the full list instead of searching again.
        this.keyword = keyword;
        if (keyword.isEmpty()) {
            load();
            return;
        }
        // Results are delivered on the main thread, where show touches views.
        DbObservables.filterCard(cardModel, keyword, order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ZpCard>>() {
                    @Override
                    public void call(List<ZpCard> cards) {
                        // A late result from an older keyword is dropped. If the user typed "ab"
                        // then "abc", only the "abc" results are shown, whichever search finishes
                        // last.
                        if (adapter != null && keyword.equals(CardListFragment.this.keyword)) show(cards);
                    }
                });
    }

    public void onEventMainThread(Event event) {
        // String.valueOf turns a null eventName into "null", which matches no case, instead of
        // making the switch throw.
        switch (String.valueOf(event.eventName)) {
            case "EVENT_GET_CARDS":
            case "EVENT_CREATE_CARD_SUCCESS":
            case "EVENT_SYNC":
            case "EVENT_LOCAL_CARD_UPDATE":
            case "EVENT_CATEGORIES_UPDATE":
            case "EVENT_CATEGORY_UPDATE":
                // Every listed event reloads the list, repeating the search if one is active.
                if (adapter != null) load();
                break;
        }
    }

    @Override
    public boolean onItemClick(Object item) {
        ZpCard card = (ZpCard) item;
        // Anything but true, including null, counts as still being read, and opens the
        // stop-reading dialog instead of the card.
        if (card.getOcrDone() != Boolean.TRUE) {
            CancelOcrDialogFragment.newInstance(card).show(getFragmentManager(), CancelOcrDialogFragment.tagName());
            return true;
        }
        Intent intent = new Intent(getActivity(), CardActivity.class);
        intent.putExtra("cardId", card.getId());
        intent.putExtra("extra_edit", false);
        startActivityForResult(intent, 111);
        return true;
    }

    @Override
    public void onDelete(ViewHolders.CardPotraitActionViewHolder view, int position) {
        // The card is looked up before removal, since the position is only valid for the current
        // list.
        ZpCard card = adapter.getItem(position);
        // The job deletes the card in the background, while the row is removed at once without
        // waiting for a reload.
        jobManager.addJobInBackground(new DeleteCardJob(card, false));
        adapter.removeCardIfExists(card);
        // Uses the adapter's count because this removal changes the list without going through
        // show.
        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCancel(ViewHolders.CardPotraitActionViewHolder view) {
        // Slides the swipe area back over the revealed buttons and rebinds the row.
        view.getSwipeArea().setTranslationX(0);
        adapter.notifyItemChanged(view.getAdapterPosition());
    }

    @Override
    public void onCategoryChange(ZpCard card, String categoryId, boolean checked, int pos) {
        // Works on a copy, so the card's list is replaced rather than changed in place; a null
        // list counts as empty.
        List<String> categories = card.getCategoryList() != null ? new ArrayList<>(card.getCategoryList()) : new ArrayList<String>();
        // Removing first keeps a tag from being listed twice: with [a, b], checking b gives [a, b]
        // and unchecking b gives [a].
        categories.remove(categoryId);
        if (checked) categories.add(categoryId);
        card.setCategoryList(categories);
        // The job gets the changed tag id along with the card.
        jobManager.addJobInBackground(new UpdateCardLocalJob(card, categoryId));
    }

    @Override
    public void onClickHi(ZpCard cardData) {
        showDetail(getActivity(), "ACTION_CONVERSATION", cardData);
    }

    @Override
    public void onViewNote(ZpCard card) {
        showDetail(getActivity(), "ACTION_NOTE", card);
    }

    @Override
    public void onClickGetPicture(ZpCard card) {
        // Same as tapping the row: it opens either the stop-reading dialog or the card screen.
        onItemClick(card);
    }

    /** A card kept without reading, past the scan quota: the prompt to upgrade for more scans. */
    @Override
    public void onClickUpgradeAccount() {
        startActivity(new Intent(getActivity(), OutOfQuotaActivity.class).putExtra("EXTRA_DISPLAY_TYPE", 0));
    }

    /** Swiping a row left slides its card aside and shows the delete and cancel buttons behind. */
    class SwipeToDelete extends ItemTouchHelper.SimpleCallback {
        SwipeToDelete() {
            // No drag directions; swipe to the left only.
            super(0, ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // Rows cannot be reordered.
            return false;
        }

        /**
         * Left empty, so a completed swipe does not remove the row; deleting goes through the
         * revealed delete button.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        /**
         * Does not call super, so only the swipe area moves, by dX pixels (negative to the left),
         * and the buttons behind it stay in place.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ((ViewHolders.CardPotraitActionViewHolder) holder).getSwipeArea().setTranslationX(dX);
        }
    }
}
