/*
 * Shows the cards and the date handed in by the parent, in a ListView whose inner adapter reads
 * the cards list directly. setCards replaces the list's contents and notifies the adapter. setDate
 * stores the date and shows it at once if the view exists; otherwise onCreateView shows it through
 * showDate. Item clicks go to the parent fragment, which gets the adapter's getItemId as the
 * click's id.
 */
package com.dorlebex.hitfit.mainpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlebex.hitcommon.entity.HomeCardItem;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the home screen (sleep, activity, weekly exercise, heart rate). A card click goes
 * to the parent HomeFragment with the id of the card's kind, told by its icon: sleep 0, weekly
 * exercise 1, activity 2, any other card 3.
 */
public class HomeBottomFitFragment extends Fragment {

    @BindView(R.id.rl_context)
    RelativeLayout rlContext;
    @BindView(R.id.tv_line)
    TextView tvLine;

    /**
     * One list for the fragment's life, cleared and refilled in place so the adapter always reads
     * the current cards.
     */
    private final List<HomeCardItem> cards = new ArrayList<>();
    private final CardAdapter adapter = new CardAdapter();
    private String date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_bottom_fit, container, false);
        ButterKnife.bind(this, view);
        ListView list = view.findViewById(R.id.lv_home_cards);
        list.setAdapter(adapter);
        // When the parent doesn't implement the listener, card clicks do nothing.
        if (getParentFragment() instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) getParentFragment());
        }
        showDate();
        return view;
    }

    public void setDate(String date) {
        this.date = date;
        showDate();
    }

    public void setCards(List<HomeCardItem> items) {
        cards.clear();
        cards.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void showDate() {
        // tvLine is null before onCreateView binds it, and date is null before setDate; either
        // case skips quietly.
        if (tvLine != null && date != null) {
            tvLine.setText(DateUtils.formatDisplayDate(date));
        }
    }

    private class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public HomeCardItem getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            int icon = getItem(position).getIconRes();
            // The heart-rate card and any card with an unmatched icon get 3, so a new kind of card
            // needs its own branch here to be told apart.
            return icon == R.drawable.home_img_sleep ? 0 : icon == R.drawable.home_img_exercise ? 1
                    : icon == R.drawable.home_img_actvie ? 2 : 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every field of the row is set below, so a recycled view keeps nothing of its
            // previous card.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false);
            HomeCardItem item = getItem(position);
            ((ImageView) view.findViewById(R.id.iv_card_icon)).setImageResource(item.getIconRes());
            String text = TextUtils.join(" ", item.getTexts());
            int[] activity = item.getActivity();
            if (activity != null) {
                // activity needs at least four entries: index 2 is metres formatted by
                // HomeTopFitFragment.formatDistance, and the other three go into
                // card_activity_values as they are.
                text += "\n" + getString(R.string.card_activity_values, activity[0], activity[1],
                        HomeTopFitFragment.formatDistance(parent.getContext(), activity[2]), activity[3]);
            }
            ((TextView) view.findViewById(R.id.tv_card_text)).setText(text);
            view.setSelected(item.isSelected());
            return view;
        }
    }
}
