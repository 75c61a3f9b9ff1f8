/*
 * Binds a list of AccessPoint records to rows of the my_wifi_item layout, each row showing an
 * icon, an SSID line and a remark line. getView reuses rows through a holder kept in the view tag
 * and rebuilds the remark layout on every bind. It then fills the row by wifiType: 0 and 1 get a
 * site icon and label from initWifiIcon, and 2 gets the black icon. initWifiIcon hands its label
 * back through the wifiSiteType field, which getView reads right afterwards, so that call has to
 * stay ahead of any read.
 */
package com.cyvavia.superdog.adaptera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.model.AccessPoint;

import java.util.List;

/**
 * wifi列表适配器
 */
public class MyWifiListViewAdapter extends BaseAdapter {

	private Context context;
	private List<AccessPoint> wifiInfoModels;
	/**
	 * Label for the last site type passed to initWifiIcon, or empty for type 3 and unknown types.
	 * It only applies to the row being bound, directly after that call in the same getView.
	 */
	private String wifiSiteType;

	public MyWifiListViewAdapter(Context mContext, List<AccessPoint> wifiInfoModels) {
		this.context = mContext;
		this.wifiInfoModels = wifiInfoModels;
	}

	@Override
	public int getCount() {
		return wifiInfoModels.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiInfoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<AccessPoint> getWifiInfoModels() {
		return wifiInfoModels;
	}

	/**
	 * Only swaps the list reference; the view is not redrawn until notifyDataSetChanged is called
	 * on this adapter.
	 */
	public void setWifiInfoModels(List<AccessPoint> wifiInfoModels) {
		this.wifiInfoModels = wifiInfoModels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyWifiInfoViewHolder myWifiInfoViewHolder;
		AccessPoint accessPoint = wifiInfoModels.get(position);
		
		// Only a new row is inflated and has its children looked up; a recycled row gets its
		// holder back from the tag.
		if(convertView == null){
			myWifiInfoViewHolder = new MyWifiInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_wifi_item, null);
			
			myWifiInfoViewHolder.ssidTextView = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
			myWifiInfoViewHolder.remarkTextView = (TextView) convertView.findViewById(R.id.tv_wifi_remark);
			myWifiInfoViewHolder.wifiIconImageView = (ImageView) convertView.findViewById(R.id.iv_wifi_signal);
			convertView.setTag(myWifiInfoViewHolder);
		}else{
			myWifiInfoViewHolder = (MyWifiInfoViewHolder) convertView.getTag();
		}
		
		// The remark layout is rebuilt on every bind because a recycled row may still have the
		// centered, unpadded layout set in the wifiType 2 no-remark branch.
		RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		sp_params.topMargin = 14;
		sp_params.leftMargin = 17;
		sp_params.addRule(RelativeLayout.RIGHT_OF, myWifiInfoViewHolder.wifiIconImageView.getId());
		myWifiInfoViewHolder.remarkTextView.setPadding(0, 5, 0, 0);
		myWifiInfoViewHolder.remarkTextView.setLayoutParams(sp_params);
		
		if(accessPoint.getWifiType() == 1 || accessPoint.getWifiType() == 0){
			// Sets the site icon and the wifiSiteType label that is read below; the white-list
			// branch then replaces this icon.
			initWifiIcon(accessPoint.getWifiSiteType(), myWifiInfoViewHolder);
			myWifiInfoViewHolder.ssidTextView.setVisibility(View.VISIBLE);
			myWifiInfoViewHolder.ssidTextView.setText(accessPoint.getSSID());
				if(accessPoint.isSysWhiteList()){
					myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getTranslationName());
					myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.white_wifi_site_sys);
				}else if(accessPoint.getRemarkName() != null && !accessPoint.getRemarkName().equals("")){
					// Example: remark name "Office" with site type 1 shows "Office(工作网络)", while
					// site type 3 shows just "Office".
					if(wifiSiteType.equals("")){
						myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getRemarkName());
					}else{
						myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getRemarkName()+"("+wifiSiteType+")");
					}
					
				}else{
					// Without a remark name the two lines swap roles: the remark line shows the
					// SSID, and the SSID line shows a prompt text with the site label appended
					// when there is one.
					myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getSSID());
					if(wifiSiteType.equals("")){
						myWifiInfoViewHolder.ssidTextView.setText("起个名儿吧");
					}else{
						myWifiInfoViewHolder.ssidTextView.setText("起个名儿吧"+"("+wifiSiteType+")");
					}
				}
		}else if(accessPoint.getWifiType() == 2){  //处理黑名单里的记录
			myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.black_wifi_icon);
			if(accessPoint.isSysWhiteList()){
				myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getTranslationName());
				// Each branch that shows the SSID sets it back to VISIBLE, because the no-remark
				// branch below sets it to GONE on a row that may be reused.
				myWifiInfoViewHolder.ssidTextView.setVisibility(View.VISIBLE);
				myWifiInfoViewHolder.ssidTextView.setText(accessPoint.getSSID());
			}else{
				if(accessPoint.getRemarkName() != null && !accessPoint.getRemarkName().equals("")){
					myWifiInfoViewHolder.ssidTextView.setVisibility(View.VISIBLE);
					myWifiInfoViewHolder.ssidTextView.setText(accessPoint.getSSID());
					myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getRemarkName());
				}else{
					// With the SSID line hidden, the remark is centered vertically beside the icon
					// with no top margin and no padding.
					myWifiInfoViewHolder.ssidTextView.setVisibility(View.GONE);
					myWifiInfoViewHolder.remarkTextView.setText(accessPoint.getSSID());
					RelativeLayout.LayoutParams sp_params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					sp_params1.leftMargin = 17;
					sp_params1.addRule(RelativeLayout.CENTER_VERTICAL);
					sp_params1.addRule(RelativeLayout.RIGHT_OF, myWifiInfoViewHolder.wifiIconImageView.getId());
					myWifiInfoViewHolder.remarkTextView.setPadding(0, 0, 0, 0);
					myWifiInfoViewHolder.remarkTextView.setLayoutParams(sp_params1);
				}
			}
		}
		return convertView;
	}

	
	
	/**
	 * Site types 0 to 2 set their own icon and label. Type 3, and any other value, sets the
	 * "other" icon and an empty label.
	 */
	private void initWifiIcon(int wifiSiteType,MyWifiInfoViewHolder myWifiInfoViewHolder) {
		switch (wifiSiteType) {
            case 0:
            	myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.white_wifi_site_home);
            	this.wifiSiteType = "家庭网络";
            	break;
            case 1:
            	myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.white_wifi_site_work);
            	this.wifiSiteType = "工作网络";
            	break;
            case 2:
            	myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.white_wifi_site_public);
            	this.wifiSiteType = "公共网络";
            	break;
            case 3:
            default:
            	myWifiInfoViewHolder.wifiIconImageView.setBackgroundResource(R.drawable.white_wifi_site_other);
            	this.wifiSiteType = "";
            	break;
		}
	}
	
	/**
	 * Holds the three child views that are looked up once at inflation and stored in the row's
	 * tag.
	 */
	static class MyWifiInfoViewHolder {
		TextView ssidTextView;
		TextView remarkTextView;
		ImageView wifiIconImageView;
	}
	
}
