/*
 * Builds ReviewsViewModel for Dagger: create stores a ReviewRepository provider, and each get
 * pulls a repository from it and passes it through newInstance to the constructor.
 */
package io.brivolor.android.feature.reviews;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.review.ReviewRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReviewsViewModel_Factory implements Factory<ReviewsViewModel> {
  private final Provider<ReviewRepository> reviewRepositoryProvider;

  private ReviewsViewModel_Factory(Provider<ReviewRepository> reviewRepositoryProvider) {
    this.reviewRepositoryProvider = reviewRepositoryProvider;
  }

  @Override
  public ReviewsViewModel get() {
    // Every get asks the provider again, so each view model is built with whatever repository the
    // provider returns at that moment.
    return newInstance(reviewRepositoryProvider.get());
  }

  public static ReviewsViewModel_Factory create(
      Provider<ReviewRepository> reviewRepositoryProvider) {
    return new ReviewsViewModel_Factory(reviewRepositoryProvider);
  }

  public static ReviewsViewModel newInstance(ReviewRepository reviewRepository) {
    return new ReviewsViewModel(reviewRepository);
  }
}
