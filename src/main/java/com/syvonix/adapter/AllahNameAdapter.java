/*
 * Shows each AllahNameModel as a row with a running number before its u_name and its u_title
 * beside it, and turns a tap on a row into a pushed ImageShowFragment. The row's list position
 * picks both the number and the image file, so list order has to line up with the numbered images
 * on the server. The constructor's context is cast to MainActivity on tap, so it must be one.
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
import com.syvonix.model.AllahNameModel;

import java.util.ArrayList;

public class AllahNameAdapter extends RecyclerView.Adapter<AllahNameAdapter.MyViewHolder> {
    private Context context;
    /**
     * getItemCount treats a null list as zero rows, so binding is never asked for an index in that
     * case.
     */
    private ArrayList<AllahNameModel> allahNameList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView hindiContent;
        private TextView urduContent;
        private RelativeLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.main_rl);
            hindiContent = itemView.findViewById(R.id.tv_hindi_content);
            urduContent = itemView.findViewById(R.id.tv_urdu_content);
        }
    }

    public AllahNameAdapter(Context context, ArrayList<AllahNameModel> allahNameList) {
        this.context = context;
        this.allahNameList = allahNameList;
    }

    @Override
    public AllahNameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_allah_name, parent, false);
        return new AllahNameAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllahNameAdapter.MyViewHolder holder, final int position) {
        AllahNameModel model = allahNameList.get(position);

        // Concatenation runs left to right, so position+1 is added as numbers first: position 0
        // gives "1. " followed by the name, position 9 gives "10. ".
        String content = position+1 + ". " + model.getU_name();
        holder.hindiContent.setText(content);


        holder.urduContent.setText(model.getU_title());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound; row 0 requests
                // "names/img2-min.png" and row 1 "names/img3-min.png".
                String imagePath = "names/img" + (position+2) + "-min.png";
                // The relative path is appended to the base URL resource directly, with no
                // separator added between them.
                String url = context.getString(R.string.Base_url_from_server_images) + imagePath;
                Fragment fragment = new ImageShowFragment();
                Bundle bundle = new Bundle();
                // The fragment gets the full image URL, the Al Asma header text and the fixed
                // "Dark" style as string arguments.
                bundle.putString("Image_path",url);
                bundle.putString("header",context.getResources().getString(R.string.txt_Al_Asma));
                bundle.putString("bg_color", "Dark");
                fragment.setArguments(bundle);
                ((MainActivity) context).switchContentWithStack(fragment);
            }
        });
    }


    @Override
    public int getItemCount() {
        return allahNameList !=null ? allahNameList.size(): 0;
    }

}
