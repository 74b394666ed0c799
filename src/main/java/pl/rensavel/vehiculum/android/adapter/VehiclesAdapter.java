/*
 * Shows one row per Vehicle, each with a photo, a title line and a make/model line. The list is
 * set from outside through setData and is unset until then, so setData has to be called before the
 * RecyclerView asks for the item count. setData keeps the given list itself and does not notify,
 * so the caller triggers any refresh.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

public class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.ViewHolder> {

    private List<Vehicle> data;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vehicle_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Vehicle vehicle = data.get(position);
        Photo photo = vehicle.getPhoto();
        // Called for a null photo too, so a recycled row drops the previous vehicle's photo.
        holder.loadPhoto(photo);
        String name = vehicle.getName();
        // Without a name the mark becomes the title and the model alone the subtitle, e.g. mark
        // "A", model "B" give "A" and "B"; with a name the subtitle is "A B".
        if (TextUtils.isEmpty(name)) {
            holder.vehicleName.setText(vehicle.getMark());
            holder.vehicleMarkModel.setText(String.format("%s", vehicle.getModel()));
        } else {
            holder.vehicleName.setText(vehicle.getName());
            holder.vehicleMarkModel.setText(String.format("%s %s", vehicle.getMark(),vehicle.getModel()));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private TextView vehicleMarkModel;
        private TextView vehicleName;
        private View container;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivVehicleListItemPhoto);
            vehicleName = (TextView) itemView.findViewById(R.id.ivVehicleListItemTitle);
            vehicleMarkModel = (TextView) itemView.findViewById(R.id.ivVehicleListItemSubTitle);
            container = itemView.findViewById(R.id.ivVehicleListItemTitleContainer);
        }

        /**
         * Special photos have a path that is parsed as a Uri, other photos a path that is loaded
         * as a local file.
         */
        public void loadPhoto(Photo photoToLoad) {
            if (photoToLoad != null) {
                if (photoToLoad.isSpecial()) {
                    Glide.with(photo.getContext()).load(Uri.parse(photoToLoad.getPath())).into(photo);
                } else {
                    Glide.with(photo.getContext()).load(new File(photoToLoad.getPath())).into(photo);
                }
            } else {
                photo.setImageDrawable(null);
            }
        }
    }

    /**
     * Replaces the list reference without a notify call, so the caller must refresh the
     * RecyclerView.
     */
    public void setData(List<Vehicle> data) {
        this.data = data;
    }
}
