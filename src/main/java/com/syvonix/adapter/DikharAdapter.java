/*
 * Lists DikharModel titles one per row and, on tap, opens ImageShowFragment with a server image
 * chosen by the row's position, under the Tasbih header and the "Dark" style. Row order has to
 * line up with the numbered image files, and the context must be a MainActivity because it is cast
 * to one when a row is tapped.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.ImageShowFragment;
import com.syvonix.model.DikharModel;

import java.util.ArrayList;

public class DikharAdapter extends RecyclerView.Adapter<DikharAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DikharModel> dikharArrayList;

    public DikharAdapter(Context context, ArrayList<DikharModel> dikharArrayList) {
        this.context = context;
        this.dikharArrayList = dikharArrayList;
    }

    @Override
    public DikharAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dhikar, parent, false);
        return new DikharAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DikharAdapter.MyViewHolder holder, final int position) {
        // Only u_title is shown here; no running number is added to the row.
        DikharModel model = dikharArrayList.get(position);
        holder.urduContent.setText(model.getU_title());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imagePath = "dhikr/dhikr" + (position+1) + "@3x.png";
                String url = context.getString(R.string.Base_url_from_server_images) + imagePath;
                Fragment fragment = new ImageShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Image_path",url);
                bundle.putString("header",context.getResources().getString(R.string.txt_Tasbih));
                bundle.putString("bg_color", "Dark");
                fragment.setArguments(bundle);
                ((MainActivity) context).switchContentWithStack(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dikharArrayList != null ? dikharArrayList.size(): 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView urduContent;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The click listener is set on this container, so a tap anywhere on the row opens the
            // image.
            layout = itemView.findViewById(R.id.dikar_main_rl);
            urduContent = itemView.findViewById(R.id.tv_dikhar_urdu_content);
        }
    }

}
