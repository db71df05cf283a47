/*
 * Click handler for one row of a ParameterAdapter list, which acts on the row's text at the stored
 * position. The adapter's device id picks both the product and its connection. The text is
 * compared with two string resources, and each match triggers its own action.
 */
package unnamed;

import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;
import org.greenrobot.eventbus.EventBus;

public class ParameterClickListener implements View.OnClickListener {
   public final int position;
   public final ParameterAdapter adapter;

   public ParameterClickListener(ParameterAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View v) {
      ParameterAdapter.ViewHolder holder = (ParameterAdapter.ViewHolder)v.getTag();
      IProduct camera = PKApplication.getProduct(ParameterAdapter.getDeviceId(this.adapter));
      IpCamera connection = (IpCamera)PKApplication.getConnection(ParameterAdapter.getDeviceId(this.adapter));
      // A match with the first resource posts an IntHolder carrying 1008 on the default EventBus
      // for a subscriber to handle.
      if(ParameterAdapter.getContext(this.adapter).getString(2131821343).equals(ParameterAdapter.getItems(this.adapter).get(this.position))) {
         EventBus.getDefault().post(new IntHolder(1008));
      }

      // The two checks are independent ifs, so a row can only trigger both if both resources hold
      // the same text.
      if(ParameterAdapter.getContext(this.adapter).getString(2131820640).equals(ParameterAdapter.getItems(this.adapter).get(this.position))) {
         // On a match with the second resource, a PIN dialog opens in setup mode, bound to the
         // device id and its connection.
         PinCodeDialog pinDialog = new PinCodeDialog(ParameterAdapter.getContext(this.adapter), 2131886295, PinCodeDialog.MODE_SETUP);
         pinDialog.bind(ParameterAdapter.getDeviceId(this.adapter), PKApplication.getConnection(ParameterAdapter.getDeviceId(this.adapter)));
         pinDialog.show();
         // Logs an Answers event named after the product plus " ParameterSettings", with the
         // device id under the ResetPIN attribute; this dereferences camera, so the product lookup
         // must have succeeded.
         Answers.getInstance().logCustom((new CustomEvent(camera.getProductName() + " ParameterSettings")).putCustomAttribute("ResetPIN", ParameterAdapter.getDeviceId(this.adapter)));
      }

   }
}
