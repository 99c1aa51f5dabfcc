/*
 * Declares the Dagger component tree that Hilt builds for the app: SingletonC is the root
 * @Component and every other nested class is a scoped @Subcomponent. Parents and children are
 * linked only through the nested builder modules. Each module names one subcomponent and binds its
 * Builder to a Hilt builder interface, and whichever component installs the module becomes the
 * parent. By those module lists, SingletonC holds ActivityRetainedC and ServiceC,
 * ActivityRetainedC holds ActivityC and ViewModelC, ActivityC holds FragmentC and ViewC, and
 * FragmentC holds ViewWithFragmentC. The entry-point interfaces let Hilt's component managers get
 * a child's builder from a built parent.
 */
package io.brivolor.android;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import io.brivolor.android.core.data.di.DataModule;
import io.brivolor.android.core.network.di.NetworkModule;
import io.brivolor.android.di.AppModule;
import io.brivolor.android.feature.auth.AuthViewModel_HiltModules;
import io.brivolor.android.feature.balance.BalanceViewModel_HiltModules;
import io.brivolor.android.feature.connectivity.ConnectivityViewModel_HiltModules;
import io.brivolor.android.feature.dashboard.ChannelManagementViewModel_HiltModules;
import io.brivolor.android.feature.dashboard.DashboardViewModel_HiltModules;
import io.brivolor.android.feature.dashboard.StoriesViewModel_HiltModules;
import io.brivolor.android.feature.history.ChannelHistoryViewModel_HiltModules;
import io.brivolor.android.feature.importhistory.ImportHistoryViewModel_HiltModules;
import io.brivolor.android.feature.notifications.NotificationsViewModel_HiltModules;
import io.brivolor.android.feature.posteditor.PostEditorViewModel_HiltModules;
import io.brivolor.android.feature.profile.ProfileViewModel_HiltModules;
import io.brivolor.android.feature.referrals.ReferralsViewModel_HiltModules;
import io.brivolor.android.feature.reviews.ReviewsViewModel_HiltModules;
import io.brivolor.android.feature.settings.AppSettingsViewModel_HiltModules;
import io.brivolor.android.feature.shortlink.ShortLinkViewModel_HiltModules;

import jakarta.inject.Singleton;

public final class BrivoLorApp_HiltComponents {
  /**
   * The private, empty constructor means the class only groups nested types and cannot be
   * instantiated from outside.
   */
  private BrivoLorApp_HiltComponents() {
  }

  @ViewScoped
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Adds nothing to the Hilt builder interface; Dagger generates the implementation, and
     * ViewWithFragmentCBuilderModule exposes it under the interface type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Built under ActivityC through FragmentCBuilderModule, and installs
   * ViewWithFragmentCBuilderModule so that ViewWithFragmentC sits below it. Through
   * ViewWithFragmentComponentBuilderEntryPoint, a built FragmentC hands out that child's builder,
   * and through FragmentEntryPoint it supplies the default view model factories for fragments.
   */
  @FragmentScoped
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
		      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    // An empty extension of the Hilt builder, bound under that interface type by
    // FragmentCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Sibling of FragmentC, built under ActivityC through ViewCBuilderModule; with no modules of its
   * own it resolves only bindings from ActivityC and its ancestors.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder by ViewCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Built under ActivityRetainedC through ViewModelCBuilderModule. It installs the BindsModule of
   * each of the fifteen feature view models, while ActivityRetainedC installs the KeyModule of the
   * same fifteen, so the two lists pair up feature by feature. ViewModelFactoriesEntryPoint lets
   * HiltViewModelFactory read the view model providers from a built instance.
   */
  @ViewModelScoped
  @Subcomponent(
      modules = {
          AppSettingsViewModel_HiltModules.BindsModule.class,
	      AuthViewModel_HiltModules.BindsModule.class,
	      BalanceViewModel_HiltModules.BindsModule.class,
	      ChannelHistoryViewModel_HiltModules.BindsModule.class,
	      ChannelManagementViewModel_HiltModules.BindsModule.class,
	      ConnectivityViewModel_HiltModules.BindsModule.class,
	      DashboardViewModel_HiltModules.BindsModule.class,
	      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
	      ImportHistoryViewModel_HiltModules.BindsModule.class,
	      NotificationsViewModel_HiltModules.BindsModule.class,
	      PostEditorViewModel_HiltModules.BindsModule.class,
	      ProfileViewModel_HiltModules.BindsModule.class,
	      ReferralsViewModel_HiltModules.BindsModule.class,
	      ReviewsViewModel_HiltModules.BindsModule.class,
	      ShortLinkViewModel_HiltModules.BindsModule.class,
	      StoriesViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
		      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, so the retained component can
    // create ViewModelC without naming this nested type.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Built under ActivityRetainedC through ActivityCBuilderModule, and installs the builder modules
   * of FragmentC and ViewC. Extending MainActivity_GeneratedInjector puts injectMainActivity on
   * this component, so MainActivity's fields are filled from bindings of ActivityC and its
   * ancestors. The builder entry points let FragmentComponentManager and ViewComponentManager
   * create those children from a built ActivityC.
   */
  @ActivityScoped
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
              HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
		      DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,
          MainActivity_GeneratedInjector {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Built under SingletonC through ActivityRetainedCBuilderModule. It is the parent of both
   * ActivityC and ViewModelC, so activity and view model components created from one instance
   * share its ActivityRetainedScoped bindings and those of the saved state handle module.
   * ActivityComponentBuilderEntryPoint lets ActivityComponentManager create ActivityC from it.
   */
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          AppSettingsViewModel_HiltModules.KeyModule.class,
	      AuthViewModel_HiltModules.KeyModule.class,
	      BalanceViewModel_HiltModules.KeyModule.class,
	      ChannelHistoryViewModel_HiltModules.KeyModule.class,
	      ChannelManagementViewModel_HiltModules.KeyModule.class,
	      ConnectivityViewModel_HiltModules.KeyModule.class,
	      DashboardViewModel_HiltModules.KeyModule.class,
	      HiltWrapper_ActivitySavedStateHandleModule.class,
	      ImportHistoryViewModel_HiltModules.KeyModule.class,
	      NotificationsViewModel_HiltModules.KeyModule.class,
	      ViewModelCBuilderModule.class,
	      PostEditorViewModel_HiltModules.KeyModule.class,
	      ProfileViewModel_HiltModules.KeyModule.class,
	      ReferralsViewModel_HiltModules.KeyModule.class,
	      ReviewsViewModel_HiltModules.KeyModule.class,
	      ShortLinkViewModel_HiltModules.KeyModule.class,
	      StoriesViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Built directly under SingletonC through ServiceCBuilderModule and installs no modules, so
   * service injection resolves bindings from SingletonC.
   */
  @ServiceScoped
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Bound to ServiceComponentBuilder by ServiceCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component. It carries both the jakarta and javax Singleton scopes, so a binding in
   * AppModule, DataModule or NetworkModule scoped with either annotation gets one instance per
   * component. Extending BrivoLorApp_GeneratedInjector lets it inject BrivoLorApp.
   */
  @Singleton
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class
      }
  )
  @javax.inject.Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, BrivoLorApp_GeneratedInjector {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Aliases requests for ViewWithFragmentComponentBuilder to the generated
     * ViewWithFragmentC.Builder; the method name bind repeats across modules without conflict
     * because each module is a separate type.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC alongside FragmentCBuilderModule, so views and fragments hang from the
   * same activity component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC rather than ActivityC, so view model components are siblings of
   * activity components.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, making ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ServiceC sits directly under the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
