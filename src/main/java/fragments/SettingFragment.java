/*
 * Shows a one-row settings list for horoscope style and lets a tap switch it between north and
 * south. The row's initial value is read from SettingManager, with north as the default. A tap
 * writes the new value back through SettingManager and redraws the list.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import application.adapters.SettingAdapter;
import application.handlers.SettingManager;
import application.resources.SettingParam;

import com.norrilia.R;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The title is set on every call, while the view and list are built only once.
		getBaseActivity().setTitle("Setting");

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_setting_layout, container, false);
			fetchAndShowData();
		}
		return view;
	}

	@Override
	public void fetchAndShowData() {

		List<SettingParam> lstSetting = new ArrayList<SettingParam>();
		// The row shows the stored style, or north if none is stored.
		lstSetting.add(new SettingParam(SettingManager.HOROSCOPE_STYLE, "Horoscope Style", SettingManager.getInstance().getValue(getBaseActivity(),
				SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA)));

		final SettingAdapter adapter = new SettingAdapter(getBaseActivity());
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		adapter.addAll(lstSetting);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SettingParam resource = (SettingParam) adapterView.getItemAtPosition(i);
				if (SettingManager.HOROSCOPE_STYLE.equals(resource.getName())) {
					// The decision uses the stored value, not the row's value: north becomes
					// south, and any other value, south included, becomes north.
					String val = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE,
							SettingManager.HOROSCOPE_NORTH_INDIA);
					if (SettingManager.HOROSCOPE_NORTH_INDIA.equals(val)) {
						resource.setValue(SettingManager.HOROSCOPE_SOUTH_INDIA);
						SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_SOUTH_INDIA);
						// Both the row object and the stored setting are updated, then the list
						// redraws with the new value.
						adapter.notifyDataSetChanged();
					} else {
						resource.setValue(SettingManager.HOROSCOPE_NORTH_INDIA);
						SettingManager
								.getInstance()
								.setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

}
