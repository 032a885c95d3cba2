/*
 * Loads the help-centre link list for a HelpView. Without a network the view gets an error and no
 * request is made. Otherwise the repository request is subscribed with an observer that registers
 * its disposable, shows loading, and sends the reply either to the list or to an empty state.
 * showContent runs on completion and also at the start of the error path.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.AddressForHelpInfo;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.view.HelpView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpPresenter extends BasePresenter {
    @Override
    public Model createModel() {
        return createRepository();
    }

    public UserRepository createRepository(){
        return UserRepository.getInstance();
    }

    public void loadHelpInfo(){
        // Checked before subscribing, so an offline call never reaches the repository.
        if(!NetUtil.isNetworkAvailable(context)){
            ((HelpView)view).showError("请连接网络");
            return;
        }
        ((UserRepository)model).execute(UserRequestFactory.addressForHelpRequest())
                .subscribe(createHelpObserver());
    }

    private Observer<AddressForHelpInfo> createHelpObserver(){
        return new Observer<AddressForHelpInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered with the base presenter through addDisposable before the loading
                // state is shown.
                addDisposable(d);
                ((HelpView)view).showLoading();
            }

            @Override
            public void onNext(AddressForHelpInfo addressForHelpInfo) {
                handleInfo(addressForHelpInfo);
            }

            // Three cases end in the empty state: a null reply, a code other than 1 (which shows
            // the server's msg, e.g. code 0 with msg "x" shows "x"), and a null or empty data
            // list.
            public void handleInfo(AddressForHelpInfo info){
                if(info == null){
                    ((HelpView)view).showEmpty("暂无数据");
                    return;
                }

                if(info.getCode() != 1){
                    ((HelpView)view).showEmpty(info.getMsg());
                    return;
                }

                List<AddressForHelpInfo.DataBean> data = info.getData();
                if(data == null || data.size() == 0){
                    ((HelpView)view).showEmpty("暂无数据");
                    return;
                }

                ((HelpView)view).showAddressList(data);

            }

            @Override
            public void onError(Throwable e) {
                ((HelpView)view).showContent();
                // showContent is called first, then showEmpty with the exception message, or with
                // the fixed text when e is null.
                String msg = (e == null ? "暂无数据":e.getMessage());
                ((HelpView)view).showEmpty(msg);
            }

            @Override
            public void onComplete() {
                ((HelpView)view).showContent();
            }
        };
    }
}
