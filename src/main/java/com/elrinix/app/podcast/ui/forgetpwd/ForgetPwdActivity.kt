package com.elrinix.app.podcast.ui.forgetpwd

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.binding.ActivityForgetPwdBinding
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.redcast.R

class ForgetPwdActivity : CommonBaseActivity() {
    private var binding:ActivityForgetPwdBinding?=null
    private var viewModel:ForgetPwdVM?=null
    private fun observeViewModel(){

        // ViewModelProviders returns the same ForgetPwdVM for this activity across configuration
        // changes, so re-observing here picks up the existing state.
        viewModel = ViewModelProviders.of(this).get(ForgetPwdVM::class.java)
        viewModel?.loading?.observe(this, Observer {
            binding?.loadingProgress?.visibility = if(it == true)View.VISIBLE else View.GONE
        })
        viewModel?.getToastMessage()?.observe(this, Observer {
            if (null != it){
                AppUtils.showToast(it,this)
            }
        })

        // Both VM click listeners only forward the view id. This activity decides what each id
        // does, and hands submit a context for its toast.
        viewModel?.getClickEvent()?.observe(this, Observer {
            if(it == R.id.btn_login) {
                viewModel?.submit(this)
            } else if(it == R.id.iv_back) {
                finish()
            }
            // A handled id is cleared, so a recreated activity does not act on it again.
            if (it != null) viewModel?.getClickEvent()?.value = null
        })
        // The reply is shown on the current activity and cleared, so it is shown once.
        viewModel?.getResetMessage()?.observe(this, Observer {
            if (null != it) {
                viewModel?.getResetMessage()?.value = null
                val builder = AlertDialog.Builder(this)
                // The success dialog shows the server's msg text as is.
                builder.setMessage(it)
                builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                builder.create().show()
            }
        })


        binding?.viewModel = viewModel

    }
    // SETUP: Associating View with ViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before observeViewModel, since every observer writes into its
        // views.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_forget_pwd)
        observeViewModel()
    }
}
