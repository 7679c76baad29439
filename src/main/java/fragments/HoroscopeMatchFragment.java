/*
 * Reuses MenuFragment's menu request and list, replacing its parameters with a fixed match key
 * plus the current person and partner ids from GlobalData.
 */
package fragments;

import android.widget.ArrayAdapter;

import application.adapters.RuleAdapter;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;

/**
 * The match of the current person with the partner picked in PartnerFragment, as the server
 * computes it: one row per matched quality with its result.
 */
public class HoroscopeMatchFragment extends MenuFragment {

    @Override
    protected ServerRequestHandler newRequest() {
        ServerRequestHandler handler = super.newRequest();
        // This replaces the inherited params rather than adding to them; e.g. person 5 and partner
        // 9 give "parent_id:HOROSCOPE_MATCH,person_id:5,partner_id:9".
        handler.setParamArgs("parent_id:HOROSCOPE_MATCH,person_id:" + GlobalData.getInstance().getPersonId()
                + ",partner_id:" + GlobalData.getInstance().getPartnerId());
        return handler;
    }

    @Override
    protected ArrayAdapter<BaseResource> newAdapter() {
        return new RuleAdapter(getBaseActivity());
    }
}
