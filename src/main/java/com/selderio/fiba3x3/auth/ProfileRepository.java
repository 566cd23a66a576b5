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

  private c.i.a_2<Progress> progressSubject;

  private c.i.c_2<Profile> settingsSubject;
  private c.i.c_2<Response> registerResponseSubject;

  private c.i.c_2<Response> photoResponseSubject;
  private c.i.a_2<String> photoPathSubject;

  public static ProfileRepository getInstance() {
    return instance;
  }

  private ProfileRepository() {

  }

  public c.b_2<Profile> getSettings() {
    return Fiba3x3Api.getInstance().getSettings()
      .a(c.a.a.a_2.Ew());
  }

  public c.b_2<Profile> observeSettings(final boolean reset) {
    // A new subject is created when none exists or when reset is false. Passing true reuses the
    // existing subject if there is one.
    if (settingsSubject == null || !reset) {
      settingsSubject = c.i.c_2.FQ();
    }

    return settingsSubject.a(c.a.a.a_2.Ew());
  }

  /**
   * The outcome goes to whichever settingsSubject is current. If observeSettings has never run,
   * the response or error is dropped.
   */
  public void saveSettings(Profile settings) {
    ProfileRequest request = new ProfileRequest(settings);
    Fiba3x3Api.getInstance().saveSettings(request)
      .a(new c.c.b_2<Profile>() {
        @Override
        public void call(Profile response) {
          publishSettings(response);
        }

        public void publishSettings(Profile response) {
          if (settingsSubject != null) {
            settingsSubject.T(response);
            settingsSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (settingsSubject != null) {
            settingsSubject.b(error);
          }
        }
      });
  }

  public c.b_2<Response> observeRegistration(final boolean reset) {
    if (registerResponseSubject == null || !reset) {
      registerResponseSubject = c.i.c_2.FQ();
    }

    return registerResponseSubject.a(c.a.a.a_2.Ew());
  }

  /**
   * The outcome is published only to the subject set up by observeRegistration; without it, the
   * outcome is dropped.
   */
  public void register(Profile profile, boolean userExists) {
    ProfileRequest request = new ProfileRequest(profile, userExists);
    Fiba3x3Api.getInstance().register(request)
      .a(new c.c.b_2<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          if (registerResponseSubject != null) {
            registerResponseSubject.T(response);
            registerResponseSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (registerResponseSubject != null) {
            registerResponseSubject.b(error);
          }
        }
      });
  }

  public c.b_2<PlaceList> autocompleteLocation(String query) {
    return Fiba3x3Api.getInstance().autocompleteLocation(query)
      .a(c.a.a.a_2.Ew());
  }

  public c.b_2<List<Nationality>> getNationalities(String query) {
    return Fiba3x3Api.getInstance().getNationalities(query)
      .a(c.a.a.a_2.Ew());
  }

  /**
   * The subject created here is the one later handed to photo uploads.
   */
  public c.b_2<Progress> observeProgress(boolean reset) {
    if (progressSubject == null || !reset) {
      progressSubject = c.i.a_2.FM();
    }

    return progressSubject
      .e(500L, TimeUnit.MILLISECONDS)
      .Ep()
      .a(c.a.a.a_2.Ew());
  }

  /**
   * One subject is shared by all four photo operations (upload and delete of profile and cover
   * photos). Their outcomes are told apart only by the order of calls.
   */
  public c.b_2<Response> observePhotoResponses(boolean reset) {
    if (photoResponseSubject == null || !reset) {
      photoResponseSubject = c.i.c_2.FQ();
    }

    return photoResponseSubject
      .c(5L, TimeUnit.SECONDS)
      .a(c.a.a.a_2.Ew());
  }

  public void uploadProfilePhoto(final String path, final Player player) {
    // progressSubject is passed as it stands, which is null if observeProgress has not run.
    Fiba3x3Api.getInstance().uploadProfilePhoto(path, progressSubject)
      .a(new c.c.b_2<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          // Cached images are refreshed before the response is published, and this happens even
          // when nobody observes the response. It is not done on error.
          ImageLoader.prefetchPlayerImages(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.T(response);
            photoResponseSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.b(error);
          }
        }
      });
  }

  public void uploadCoverPhoto(final String path, final Player player) {
    Fiba3x3Api.getInstance().uploadCoverPhoto(path, progressSubject)
      .a(new c.c.b_2<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          // After a cover upload, only the cover image is refreshed, not the profile images.
          ImageLoader.prefetchPlayerCover(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.T(response);
            photoResponseSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.b(error);
          }
        }
      });
  }

  public c.b_2<String> observePhotoPaths(boolean reset) {
    if (photoPathSubject == null || !reset) {
      photoPathSubject = c.i.a_2.FM();
    }

    return photoPathSubject.a(c.a.a.a_2.Ew());
  }

  /**
   * observePhotoPaths must have run first, because photoPathSubject is used here without a null
   * check. The work runs on a new plain thread, not the caller's.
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
          // JPEG quality 100 is the highest setting, so compression loses as little as possible.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          photoPathSubject.T(filename);
          photoPathSubject.mr();
        } catch (Exception e) {
          photoPathSubject.b(e);
        } finally {
          try {
            if (out != null) {
              out.close();
            }
          } catch (IOException e) {
          }
        }
      }
    }.start();
  }

  public c.b_2<Bitmap> loadBitmap(final Context context, final Uri originalImageUri) {
    return c.b_2.a(new c.b_2.a_2<Bitmap>() {
        @Override
        public void call(c.f_2<? super Bitmap> subscriber) {
          subscriber.T(FileUtils.loadBitmap(context, originalImageUri));
          subscriber.mr();
        }
      })
      .b(c.h.f.FL())
      .a(c.a.a.a_2.Ew());
  }

  public void deleteProfilePhoto(final Player player) {
    Fiba3x3Api.getInstance().deleteProfilePhoto()
      .a(new c.c.b_2<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          // Images are prefetched again after a delete so cached copies follow the server state.
          ImageLoader.prefetchPlayerImages(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.T(response);
            photoResponseSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.b(error);
          }
        }
      });
  }

  public void deleteCoverPhoto(final Player player) {
    Fiba3x3Api.getInstance().deleteCoverPhoto()
      .a(new c.c.b_2<Response>() {
        @Override
        public void call(Response response) {
          publishResponse(response);
        }

        public void publishResponse(Response response) {
          ImageLoader.prefetchPlayerCover(Fiba3x3Application.getContext(), player);

          if (photoResponseSubject != null) {
            photoResponseSubject.T(response);
            photoResponseSubject.mr();
          }
        }
      }, new c.c.b_2<Throwable>() {
        @Override
        public void call(Throwable error) {
          publishError(error);
        }

        public void publishError(Throwable error) {
          if (photoResponseSubject != null) {
            photoResponseSubject.b(error);
          }
        }
      });
  }

  public c.b_2<NotificationList> getNotifications(Integer page) {
    return Fiba3x3Api.getInstance().getNotifications(page)
      .a(c.a.a.a_2.Ew());
  }

  /**
   * Called for its effect only; the server response is not passed back to the caller.
   */
  public void markNotificationAsRead(String id) {
    Fiba3x3Api.getInstance().markAsRead(id)
      .a(new IgnoreResultSubscriber(TAG));
  }

  public c.b_2<Count> getUnreadCount() {
    return Fiba3x3Api.getInstance().getUnreadCount()
      .a(c.a.a.a_2.Ew());
  }
}
