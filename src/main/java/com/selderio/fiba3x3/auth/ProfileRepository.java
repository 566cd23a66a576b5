/*
 * Forwards profile, settings, location, photo and notification calls to the API from a single
 * shared instance. Operations that do not return an observable report through subjects held in
 * fields. A screen first calls the matching observe method, passing resume to reuse or replace the
 * subject, and then starts the operation; the operation's callback publishes one value and
 * completes the subject, or publishes the error. When the subject was never created, the null
 * checks drop the result, except in savePhotoToFile, which uses its subject without a check.
 * Uploads pass progressSubject to the API, and the photo responses for uploads and deletions share
 * photoResponseSubject.
 */
package com.selderio.fiba3x3.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.model.Count;
import com.selderio.fiba3x3.model.Nationality;
import com.selderio.fiba3x3.model.NotificationList;
import com.selderio.fiba3x3.model.PlaceList;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.ProfileRequest;
import com.selderio.fiba3x3.model.Progress;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.ui.helpers.ImageLoader;
import com.selderio.fiba3x3.util.FileUtils;
import com.selderio.fiba3x3.util.rx.IgnoreResultSubscriber;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProfileRepository {
  private static final String TAG = ProfileRepository.class.getSimpleName();
  private static ProfileRepository instance = new ProfileRepository();

  /**
   * Created by observeProgress and handed to the upload calls. A BehaviorSubject gives each new
   * subscriber its latest value first.
   */
  private rx.subjects.BehaviorSubject<Progress> progressSubject;

  /**
   * Replay subjects hand late subscribers the stored value and its completion or error, so a
   * screen that resubscribes with resume set to true still gets a result that arrived while it was
   * away.
   */
  private rx.subjects.ReplaySubject<Profile> settingsSubject;
  private rx.subjects.ReplaySubject<Response> registerResponseSubject;

  private rx.subjects.ReplaySubject<Response> photoResponseSubject;
  /**
   * Created by observePhotoPaths and written by savePhotoToFile.
   */
  private rx.subjects.BehaviorSubject<String> photoPathSubject;

  public static ProfileRepository getInstance() {
    return instance;
  }

  private ProfileRepository() {

  }

  /**
   * Each call makes a new request; this path shares nothing with settingsSubject.
   */
  public rx.Observable<Profile> getSettings() {
    return Fiba3x3Api.getInstance().getSettings()
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public rx.Observable<Profile> observeSettings(final boolean resume) {
    // A new subject is created when none exists or when resume is false. Passing true reuses the
    // existing subject if there is one.
    if (settingsSubject == null || !resume) {
      settingsSubject = rx.subjects.ReplaySubject.create();
    }

    return settingsSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * The response reaches callers only through settingsSubject. Because the subject completes after
   * one response, a later save needs a new subject, created by calling observeSettings with resume
   * set to false.
   */
  public void saveSettings(Profile settings) {
    ProfileRequest request = new ProfileRequest(settings);
    Fiba3x3Api.getInstance().saveSettings(request)
      .subscribe(new rx.functions.Action1<Profile>() {
        @Override
        public void call(Profile response) {
          publishSettings(response);
        }

        public void publishSettings(Profile response) {
          if (settingsSubject != null) {
            settingsSubject.onNext(response);
            settingsSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (settingsSubject != null) {
            settingsSubject.onError(error);
          }
        }
      });
  }

  /**
   * Follows the same resume rule as observeSettings.
   */
  public rx.Observable<Response> observeRegistration(final boolean resume) {
    if (registerResponseSubject == null || !resume) {
      registerResponseSubject = rx.subjects.ReplaySubject.create();
    }

    return registerResponseSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * The result goes only to registerResponseSubject, which completes after a single response.
   */
  public void register(Profile profile, boolean u13User) {
    ProfileRequest request = new ProfileRequest(profile, u13User);
    Fiba3x3Api.getInstance().register(request)
      .subscribe(new rx.functions.Action1<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          if (registerResponseSubject != null) {
            registerResponseSubject.onNext(response);
            registerResponseSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (registerResponseSubject != null) {
            registerResponseSubject.onError(error);
          }
        }
      });
  }

  public rx.Observable<PlaceList> autocompleteLocation(String query) {
    return Fiba3x3Api.getInstance().autocompleteLocation(query)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public rx.Observable<List<Nationality>> getNationalities(String query) {
    return Fiba3x3Api.getInstance().getNationalities(query)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * sample emits at most the newest progress value every 500 ms and drops the values in between; a
   * window with no new value emits nothing. onBackpressureLatest keeps only the newest value when
   * the main thread falls behind.
   */
  public rx.Observable<Progress> observeProgress(boolean resume) {
    if (progressSubject == null || !resume) {
      progressSubject = rx.subjects.BehaviorSubject.create();
    }

    return progressSubject
      .sample(500L, TimeUnit.MILLISECONDS)
      .onBackpressureLatest()
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Values and completion reach subscribers five seconds after they are published.
   */
  public rx.Observable<Response> observePhotoResponses(boolean resume) {
    if (photoResponseSubject == null || !resume) {
      photoResponseSubject = rx.subjects.ReplaySubject.create();
    }

    return photoResponseSubject
      .delay(5L, TimeUnit.SECONDS)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Progress goes to progressSubject as it stands when this call is made, so observeProgress
   * should be called first. On success, the cached player images are invalidated before the
   * response is published.
   */
  public void uploadProfilePhoto(final String path, final Player player) {
    Fiba3x3Api.getInstance().uploadProfilePhoto(path, progressSubject)
      .subscribe(new rx.functions.Action1<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          ImageLoader.invalidatePlayerImages(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.onNext(response);
            photoResponseSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.onError(error);
          }
        }
      });
  }

  /**
   * The same flow as uploadProfilePhoto, except that on success only the cover image is
   * invalidated.
   */
  public void uploadCoverPhoto(final String path, final Player player) {
    Fiba3x3Api.getInstance().uploadCoverPhoto(path, progressSubject)
      .subscribe(new rx.functions.Action1<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          ImageLoader.invalidatePlayerCover(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.onNext(response);
            photoResponseSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.onError(error);
          }
        }
      });
  }

  /**
   * Follows the same resume rule as the other observe methods; a BehaviorSubject keeps only the
   * latest path.
   */
  public rx.Observable<String> observePhotoPaths(boolean resume) {
    if (photoPathSubject == null || !resume) {
      photoPathSubject = rx.subjects.BehaviorSubject.create();
    }

    return photoPathSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Writes the bitmap as a quality-100 JPEG on a new thread, then publishes the temporary file's
   * path and completes. Any exception, including one from creating the path or opening the stream,
   * is published as an error instead. observePhotoPaths must have created photoPathSubject first,
   * because it is used here without a null check.
   */
  public void savePhotoToFile(final Context context, final Bitmap bitmap) {
    new Thread() {
      @Override
      public void run() {
        FileOutputStream out = null;
        String filename;
        try {
          filename = FileUtils.createTempFilePath(context);
          out = new FileOutputStream(filename);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          photoPathSubject.onNext(filename);
          photoPathSubject.onCompleted();
        } catch (Exception e) {
          photoPathSubject.onError(e);
        } finally {
          try {
            // The stream is closed after the path has been published, and close failures are
            // ignored.
            if (out != null) {
              out.close();
            }
          } catch (IOException e) {
          }
        }
      }
    }.start();
  }

  /**
   * Each subscription loads the image again on the io scheduler and emits one bitmap, followed by
   * completion, on the main thread.
   */
  public rx.Observable<Bitmap> loadBitmap(final Context context, final Uri originalImageUri) {
    return rx.Observable.create(new rx.Observable.OnSubscribe<Bitmap>() {
        @Override
        public void call(rx.Subscriber<? super Bitmap> subscriber) {
          subscriber.onNext(FileUtils.loadBitmap(context, originalImageUri));
          subscriber.onCompleted();
        }
      })
      .subscribeOn(rx.schedulers.Schedulers.io())
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * The result goes through photoResponseSubject, the subject the uploads use, so a pending upload
   * observer also sees it.
   */
  public void deleteProfilePhoto(final Player player) {
    Fiba3x3Api.getInstance().deleteProfilePhoto()
      .subscribe(new rx.functions.Action1<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          // Images are invalidated after a delete so cached copies follow the server state.
          ImageLoader.invalidatePlayerImages(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.onNext(response);
            photoResponseSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.onError(error);
          }
        }
      });
  }

  /**
   * On success only the cover image is invalidated, then the response is published.
   */
  public void deleteCoverPhoto(final Player player) {
    Fiba3x3Api.getInstance().deleteCoverPhoto()
      .subscribe(new rx.functions.Action1<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          ImageLoader.invalidatePlayerCover(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.onNext(response);
            photoResponseSubject.onCompleted();
          }
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.onError(error);
          }
        }
      });
  }

  public rx.Observable<NotificationList> getNotifications(Integer page) {
    return Fiba3x3Api.getInstance().getNotifications(page)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * The request is sent, and its result is handed to IgnoreResultSubscriber rather than returned
   * to the caller.
   */
  public void markNotificationAsRead(String id) {
    Fiba3x3Api.getInstance().markAsRead(id)
      .subscribe(new IgnoreResultSubscriber(TAG));
  }

  public rx.Observable<Count> getUnreadCount() {
    return Fiba3x3Api.getInstance().getUnreadCount()
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }
}
