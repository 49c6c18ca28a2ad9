/*
 * Shows a profile menu as a vertical list. newInstance places a Profile in the arguments as a
 * parcelable. onViewCreated binds the views, sets up the RecyclerView with dividers and
 * overscroll, reads the profile back and calls populateData. populateData builds one ProfileItem
 * per entry of the "profile" array in the asset profile.json and picks each item's link from the
 * Profile by keywords in its title. Clicking an item that has a link opens that link in a web view
 * activity with the item's title.
 */
package com.gs.ui.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gs.R;
import com.gs.adapters.ProfileRecyclerViewAdapter;
import com.gs.beans.Profile;
import com.gs.beans.ProfileItem;
import com.gs.config.Constants;
import com.gs.interfaces.OnRecyclerObjectClickListener;
import com.gs.utils.IntentHelper;
import com.gs.utils.Methods;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements OnRecyclerObjectClickListener{
    private static final String TAG = "ProfileFragment";
    Unbinder unbinder;

    public Profile profile;

    @BindView(R.id.content)
    ConstraintLayout fragContainer;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private Context mContext;
    private int space;
    private ProfileRecyclerViewAdapter adapter;
    private LinearLayoutManager sLinearLayoutManager;

    public ProfileFragment() {
    }

    public static ProfileFragment newInstance(Profile profile) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.BUNDLE_PARCELABLE, profile);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateView(view, R.layout.fragment_profile);
        mContext = view.getContext();
        unbinder = ButterKnife.bind(this, view);
        // Converts 16 dp to pixels for the current screen; at density 2.0 this gives 32.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        fragmentContainer = fragContainer;

        sLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recycler.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(sLinearLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        Bundle args = getArguments();
        if (args != null && args.containsKey(Constants.BUNDLE_PARCELABLE)) {
            profile = args.getParcelable(Constants.BUNDLE_PARCELABLE);
        }

        populateData();
    }

    private void populateData(){
        // Without a profile no adapter is created, so refresh will try again later.
        if (profile == null){
           return;
        }
        ArrayList<ProfileItem> arrayList = new ArrayList<ProfileItem>();
        JSONArray profileItems = null;
        // A parse failure is swallowed and leaves profileItems null, so an empty list is shown.
        try {
            JSONObject obj = new JSONObject(Methods.loadJSONFromAsset(mContext, "profile.json"));
            profileItems = obj.getJSONArray("profile");
        } catch (JSONException e) {

        }
        if (profileItems != null){
            for (int i = 0, len = profileItems.length(); i < len; i++) {
                JSONObject object = profileItems.optJSONObject(i);
                ProfileItem item = new ProfileItem();
                // The item's id is its position in the JSON array.
                item.set_id(i);
                item.setTitle(object.optString("title"));
                item.setPath(object.optString("image"));
                // Keywords are checked in order and the first match wins; for example, "Order
                // Book" gets the orders link because "order" is tested before "book". "my wish
                // list" must appear as a whole phrase. A title matching none of them gets no link
                // set.
                String itemTitle = item.getTitle().toLowerCase();
                //add the link
                if (itemTitle.contains("bag")) {
                    item.setLink(profile.getBag());
                } else if (itemTitle.contains("order")) {
                    item.setLink(profile.getOrders());
                } else if (itemTitle.contains("book")){
                    item.setLink(profile.getAddress_book());
                } else if (itemTitle.contains("account")) {
                    item.setLink(profile.getAccount());
                } else if (itemTitle.contains("wallet")) {
                    item.setLink(profile.getStore_credit());
                } else if (itemTitle.contains("my wish list")) {
                    item.setLink(profile.getWishlist());
                } else if (itemTitle.contains("privacy")) {
                    item.setLink(profile.getPrivacy());
                }
                arrayList.add(item);
            }
        }
        adapter = new ProfileRecyclerViewAdapter(mContext, arrayList, this);
        recycler.setAdapter(adapter);
        showContent();
    }


    @Override
    public void refresh() {
        super.refresh();
        // Rebuilds only when no list exists yet or the list is empty, so a populated list is left
        // as it is.
        if (adapter == null || adapter.getItemCount() == 0) {
            populateData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clearing the references
        unbinder.unbind();
    }

    @Override
    public void onItemClicked(Object item) {
        ProfileItem profileItem = (ProfileItem) item;
        // Items without a link ignore clicks.
        if (profileItem.getLink() == null){
            return;
        }
        // The cast requires the view's context to be an AppCompatActivity.
        IntentHelper.openWebViewActivity((AppCompatActivity) mContext, profileItem.getTitle(), profileItem.getLink());
    }
}
