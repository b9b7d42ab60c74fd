/*
 * Adapter that shows each Offer_Model as a card with its name, points, a logo loaded by Picasso
 * from the logo URL, and a fixed install hint. Tapping a card stores IsInstalling as "true" and
 * opens the app's Play Store web listing for its package. The list passed to the constructor is
 * kept by reference and drives getItemCount, so it must not change without the adapter being
 * notified.
 */
package com.lanrilin.freegiftcards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class Offer_Adapter extends RecyclerView.Adapter<Offer_Adapter.MyViewHolder> {


    private List<Offer_Model> offerList;
    Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, tv_point, tv_share_title;
        ImageView iv_imageview;
        CardView cv_item;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_appname);
            tv_point = (TextView) view.findViewById(R.id.tv_point);
            tv_share_title = (TextView)view.findViewById(R.id.tv_share_title);

            iv_imageview = (ImageView)view.findViewById(R.id.iv_app_image);
            cv_item = (CardView)view.findViewById(R.id.cv_item);

        }
    }

    public Offer_Adapter(Context context , List<Offer_Model> offerList)
    {
        this.offerList = offerList;
        ctx = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_offer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Offer_Model offer = offerList.get(position);
        holder.title.setText(offer.getOffer_name());
        holder.tv_point.setText(offer.getOffer_point());

        System.out.println("Image_Logo " + offer.getOffer_logo());

        // Picasso loads the image asynchronously and cancels any earlier request for the same
        // ImageView when a holder is reused.
        Picasso
                .with(ctx)
                .load(offer.getOffer_logo())
                .into(holder.iv_imageview);

        holder.tv_share_title.setText("Install and use 3 days to get points");

        holder.cv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Set before the store opens, so the flag is already stored when the user leaves
                // the app.
                Model.setPref(ctx,Model.IsInstalling,"true");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+offerList.get(position).getOffer_package()));
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }
}
