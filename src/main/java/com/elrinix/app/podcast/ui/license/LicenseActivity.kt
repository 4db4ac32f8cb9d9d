/*
 * Shows the open-source library list. It binds the layout through data binding and gets a
 * LicenseVM scoped to this activity. It then hides the title bar and has the view model inflate
 * one row per library into the binding's root layout.
 */
package com.elrinix.app.podcast.ui.license

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.elrinix.app.podcast.base.TitleBarActivity
import com.elrinix.app.podcast.binding.LicenseBinding
import com.elrinix.app.redcast.R

class LicenseActivity : TitleBarActivity() {

    private var viewModel : LicenseVM? = null
    private var binding : LicenseBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_license)
        // This must run after the binding exists, because it assigns the view model to it. It must
        // also run before addLibraryItems, which is called through viewModel.
        initViewModel()
        hideTitleBar()
        viewModel?.addLibraryItems(binding?.rootLayout)
    }

    private fun initViewModel(){
        viewModel = ViewModelProviders.of(this).get(LicenseVM::class.java)
        binding?.viewModel = viewModel
    }

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context,LicenseActivity::class.java))
        }
    }
}
