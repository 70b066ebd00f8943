package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import java.lang.reflect.ParameterizedType

/**
 * Base page: the view model comes from the first type argument, the binding is inflated from
 * layoutId(). Then initView, createObserver and initData run in that order; lazyLoadData on the
 * first resume. A DialogFragment, so a page can also be shown as a dialog; inside a container it
 * behaves as a plain fragment.
 */
abstract class BaseVmDbFragment<VM : ViewModel, DB : ViewDataBinding> : DialogFragment() {
    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    lateinit var mActivity: AppCompatActivity
    private var firstResume = true

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun createObserver() {}

    open fun lazyLoadData() {}

    open fun showLoading(message: String) {}

    open fun dismissLoading() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    protected fun typeArgument(index: Int): Class<*> {
        var type: Class<*>? = javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                val argument = superType.actualTypeArguments[index]
                if (argument is Class<*>) return argument
            }
            type = type.superclass
        }
        throw IllegalStateException("No type argument $index on ${javaClass.name}")
    }

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DB =
        DataBindingUtil.inflate(inflater, layoutId(), container, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDatabind = createBinding(inflater, container)
        return mDatabind.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDatabind.lifecycleOwner = viewLifecycleOwner
        mViewModel = ViewModelProvider(this)[typeArgument(0) as Class<VM>]
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            lazyLoadData()
        }
    }

    /** True once the page can no longer show anything: not added, no activity, finishing or no view. */
    fun isPageDestroyed(): Boolean = !isAdded || activity == null || requireActivity().isFinishing || view == null

    fun startFragment(fragment: Fragment) {
        BaseReplaceFragmentActivity.start(fragment, mActivity, null)
    }
}
