package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import application.adapters.RuleAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

/**
 * The match of the current person with the partner picked in PartnerFragment, as the server
 * computes it: one row per matched quality with its result.
 */
public class HoroscopeMatchFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_layout, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchAndShowData();
                }
            });
            fetchAndShowData();
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("menu");
        handler.setQueryId("QUERY_MENU");
        handler.setParamArgs("parent_id:HOROSCOPE_MATCH,person_id:" + GlobalData.getInstance().getPersonId()
                + ",partner_id:" + GlobalData.getInstance().getPartnerId());
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> list) {
                swipeContainer.setRefreshing(false);
                RuleAdapter adapter = new RuleAdapter(getBaseActivity());
                adapter.addAll(list);
                listView.setAdapter(adapter);
            }

            @Override
            public void error(String message) {
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
