/*
 * RecyclerView adapter that lists up to six alternative login methods from three parallel lists
 * (descriptions, names and method type codes), all indexed by row position. Binding reads
 * VpnManager's current login info to decide whether a row shows the login label. It also hides the
 * name of the selected row and picks an icon from the row's type code. Row clicks go to the
 * CommonCallback with the row position. setSelectedPosition only stores the value, so it takes
 * effect at the next bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.VpnLoginInfoBean;
import net.zenlevik.isecsp.browser.R;

public class OtherLoginAdapter extends RecyclerView.Adapter<OtherLoginViewHolder> {
    private List<String> descriptions = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<Integer> methodTypes = new ArrayList<>();
    private Context context;
    private CommonCallback callback;
    /**
     * Defaults to row 0, so the first row hides its name until another position is set.
     */
    private int selectedPosition = 0;

    public OtherLoginAdapter(List<String> dataDecs,List<String> dataNames,List<Integer>methodsType,CommonCallback callback,Context context){
        this.names = dataNames;
        this.descriptions = dataDecs;
        this.methodTypes = methodsType;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull OtherLoginViewHolder viewHolder,int i){
        VpnLoginInfoBean info = VpnManager.getInstance().loginInfo;
        // When the login info has an auth method at this same position whose rank is 1, the row
        // shows the login string instead of its description. The null and size checks keep get(i)
        // in range: with two methods, position 3 falls through to the description.
        if (info != null && info.getAaa_method() != null && info.getAaa_method().size() > 0 && i < info.getAaa_method().size() && ((VpnLoginInfoBean.AaaMethodDTO) info.getAaa_method().get(i)).getRank() == 1){
            viewHolder.descView.setText(context.getString(R.string.login));
        }else {
            viewHolder.descView.setText(descriptions.get(i));
        }
        // The selected row hides its name with GONE, which also removes the space it took; every
        // other row shows the name.
        viewHolder.nameView.setVisibility(selectedPosition == i?View.GONE:View.VISIBLE);
        // The click reports an empty string and this row's position, captured when the row was
        // bound.
        viewHolder.itemLayout.setOnClickListener(v->{
            callback.result("",i);
        });
        // Certificate auth gets the certificate icon, while SMS, SMX and RADIUS share the SMS
        // icon. HTTP gets its own icon, and any other code falls back to the OAuth icon.
        if(methodTypes.get(i) == AuthType.AuthMethod.AUTH_CERTIFICATE.getCode()){
            viewHolder.iconView.setImageResource(R.drawable.zero_oauth_icon_cert);
        }else if(methodTypes.get(i) == AuthType.AuthMethod.AUTH_SMS.getCode() ||
                    methodTypes.get(i) == AuthType.AuthMethod.AUTH_SMX.getCode() ||
                    methodTypes.get(i) == AuthType.AuthMethod.AUTH_RADIUS.getCode()){
            viewHolder.iconView.setImageResource(R.drawable.zero_oauth_icon_sms);
        }else if(methodTypes.get(i) == AuthType.AuthMethod.AUTH_HTTP.getCode()){
            viewHolder.iconView.setImageResource(R.drawable.zero_oauth_icon_http);
        }else {
            viewHolder.iconView.setImageResource(R.drawable.zero_oauth_icon_oauth);
        }
    }

    @NonNull
    @Override
    public OtherLoginViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,int i){
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters, leaving RecyclerView to add it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_login_list_item_layout, viewGroup, false);
        return new OtherLoginViewHolder(itemView);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount(){
        // At most six rows are shown: 4 names give 4 rows, 9 names give 6. The count comes from
        // names alone, so descriptions and methodTypes must hold at least that many entries.
        return names.size()<=6?names.size():6;
    }

}
