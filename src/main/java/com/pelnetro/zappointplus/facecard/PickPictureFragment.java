package com.pelnetro.zappointplus.facecard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.databinding.PotriatFrameBinding;
import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.FaceDataModel;
import com.pelnetro.zappointplus.widget.PictureObservable;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * The pictures the portrait search found for a card. The one in use is checked; tapping another
 * makes it the card's portrait on the server and on the phone.
 */
public class PickPictureFragment extends BaseFragment implements FaceCardPickerContract.Views {
    @Inject
    FaceDataModel faceDataModel;
    @Inject
    CardModel cardModel;
    @Inject
    ZapAPIClient.ZapApiService mService;
    @Inject
    ZapJobManager jobManager;

    FacePickerRepository repository;
    ZpCard card;
    List<PictureObservable> pictures = new ArrayList<>();
    int selectIndex = -1;
    View progress;
    PictureAdapter adapter = new PictureAdapter();

    public static String tagName() {
        return "PickPictureFragment";
    }

    public static PickPictureFragment newInstance(ZpCard card) {
        PickPictureFragment fragment = new PickPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        card = getArguments().getParcelable("zpcard");
        repository = new FacePickerRepository(faceDataModel, cardModel, mService, jobManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_picture, container, false);
        progress = view.findViewById(R.id.progress);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.pictures);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list.setAdapter(adapter);
        showProgress(true);
        repository.loadSelectIndex(card.getId(), new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                updateSelect(index);
            }
        }, failed);
        repository.loadFaceImages(card.getId(), new Action1<List<FilePointer>>() {
            @Override
            public void call(List<FilePointer> filePointers) {
                displayPictures(filePointers);
            }
        }, failed);
        return view;
    }

    final Action1<Throwable> failed = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            showProgress(false);
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.message_sent_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void showProgress(boolean isShow) {
        if (progress != null) progress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayPictures(List<FilePointer> filePointers) {
        showProgress(false);
        if (filePointers == null) return;
        pictures.clear();
        for (FilePointer filePointer : filePointers) {
            PictureObservable picture = new PictureObservable();
            picture.setImageFp(filePointer);
            pictures.add(picture);
        }
        updateSelect(selectIndex);
    }

    @Override
    public void updateSelect(int selectIndex) {
        this.selectIndex = selectIndex;
        for (int i = 0; i < pictures.size(); i++) {
            pictures.get(i).setChecked(i == selectIndex);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishPictureSelect(int selectIndex, boolean isDefault) {
        showProgress(false);
        faceDataModel.setSelectIndex(card.getId(), selectIndex);
        Activity activity = getActivity();
        if (activity == null) return;
        activity.setResult(isDefault ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
        activity.finish();
    }

    public void onPictureClick(PictureObservable picture) {
        final int index = pictures.indexOf(picture);
        if (index == selectIndex) {
            finishPictureSelect(index, true);
            return;
        }
        final FilePointer chosen = picture.getImageFp();
        showProgress(true);
        repository.selectPhoto(card.getId(), index, new Action1<ZpCard>() {
            @Override
            public void call(ZpCard updated) {
                repository.updateCardPortraitFp(updated != null ? updated : card, chosen);
                updateSelect(index);
                finishPictureSelect(index, false);
            }
        }, failed);
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        final PotriatFrameBinding binding;

        PictureHolder(PotriatFrameBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class PictureAdapter extends RecyclerView.Adapter<PictureHolder> {
        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PotriatFrameBinding binding = PotriatFrameBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.setHandler(PickPictureFragment.this);
            return new PictureHolder(binding);
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            holder.binding.setPicture(pictures.get(position));
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
