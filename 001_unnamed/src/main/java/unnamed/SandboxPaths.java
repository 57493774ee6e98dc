/*
 * Builds the File locations of a sandbox layout under two roots that the static block sets once.
 * dataRoot is an "fv" directory beside the host app's cache directory, and externalRoot is the
 * host's external files directory "fv". Most getters only compose paths without touching the disk.
 * The conf files sit under systemDir(), and per-package paths sit under data/app/<package>.
 * Because the roots are static finals resolved through FCore, FCore must already be usable when
 * this class first loads.
 */
package unnamed;

import com.fvbox.lib.FCore;
import com.fvbox.lib.utils.compat.BuildCompat;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SandboxPaths {
   @NotNull
   public static final SandboxPaths INSTANCE = new SandboxPaths();
   @NotNull
   public static final File dataRoot;
   @Nullable
   public static final File externalRoot;

   /**
    * Throws when the external "Log" directory is unavailable, because its null result fails
    * checkNotNull.
    */
   @JvmStatic
   @NotNull
   public static final File logDir() {
      FCore.Companion companion = FCore.Companion;
      File externalFilesDir = companion.get().getContext().getExternalFilesDir("Log");
      Intrinsics.checkNotNull(externalFilesDir);
      Intrinsics.checkNotNullExpressionValue(externalFilesDir, "get().context.getExternalFilesDir(\"Log\")!!");
      return externalFilesDir;
   }

   @NotNull
   public final File accountsConfFile() {
      return new File(this.systemDir(), "accounts.conf");
   }

   @NotNull
   public final File appDirFor(@NotNull String packageName) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      // stringPlus gives data/app/<packageName>, and libDirFor and baseApkFile build on this same
      // location.
      return new File(dataRoot, Intrinsics.stringPlus("data/app/", packageName));
   }

   @NotNull
   public final File baseApkFile(@NotNull String packageName) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      return new File(dataRoot, TextHelpers.concat3("data/app/", packageName, "/base.apk"));
   }

   @NotNull
   public final File cacheDir() {
      return new File(dataRoot, "cache");
   }

   @NotNull
   public final File emulatedStorageFor(int userId) {
      File root = externalRoot;
      // A fixed locale keeps the %d output stable, so userId 10 yields storage/emulated/10 under
      // externalRoot.
      String path = String.format(Locale.CHINA, "storage/emulated/%d", Arrays.copyOf(new Object[]{userId}, 1));
      Intrinsics.checkNotNullExpressionValue(path, "format(locale, format, *args)");
      return new File(root, path);
   }

   @NotNull
   public final File externalDataDirFor(@Nullable String packageName, int userId) {
      File storage = this.emulatedStorageFor(userId);
      // A null packageName is formatted as the text "null", giving Android/data/null.
      String path = String.format(Locale.CHINA, "Android/data/%s", Arrays.copyOf(new Object[]{packageName}, 1));
      Intrinsics.checkNotNullExpressionValue(path, "format(locale, format, *args)");
      return new File(storage, path);
   }

   @NotNull
   public final File fakeLocationConf() {
      return new File(this.systemDir(), "fake-location.conf");
   }

   @NotNull
   public final File legacyApacheFile() {
      // When BuildCompat.isS() is true the file is apache_legacy.apk, otherwise apache_legacy.dex,
      // both under systemDir.
      return BuildCompat.isS() ? new File(this.systemDir(), "apache_legacy.apk") : new File(this.systemDir(), "apache_legacy.dex");
   }

   @NotNull
   public final File libDirFor(@NotNull String packageName) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      return new File(this.appDirFor(packageName), "lib");
   }

   @NotNull
   public final File procDir() {
      return new File(dataRoot, "proc");
   }

   @NotNull
   public final File procPidDir(int pid) {
      File procDir = this.procDir();
      // pid 1234 gives proc/1234 under dataRoot.
      String name = String.format(Locale.CHINA, "%d", Arrays.copyOf(new Object[]{pid}, 1));
      Intrinsics.checkNotNullExpressionValue(name, "format(locale, format, *args)");
      File pidDir = new File(procDir, name);
      // Unlike the other getters, this one calls DirUtils.prepareDir on the directory before
      // returning it.
      DirUtils.prepareDir(pidDir);
      return pidDir;
   }

   @NotNull
   public final File sharedUserConf() {
      return new File(this.systemDir(), "shared-user.conf");
   }

   public final File systemDir() {
      return new File(dataRoot, "system");
   }

   @NotNull
   public final File userConf() {
      return new File(this.systemDir(), "user.conf");
   }

   @NotNull
   public final File userDataDirFor(@Nullable String packageName, int userId) {
      File root = dataRoot;
      // userId 0 and package com.example.app give data/user/0/com.example.app under dataRoot.
      String path = String.format(Locale.CHINA, "data/user/%d/%s", Arrays.copyOf(new Object[]{userId, packageName}, 2));
      Intrinsics.checkNotNullExpressionValue(path, "format(locale, format, *args)");
      return new File(root, path);
   }

   @NotNull
   public final File userDeDataDirFor(@Nullable String packageName, int userId) {
      File root = dataRoot;
      // Same layout as userDataDirFor but under user_de, for example data/user_de/0/<package>.
      String path = String.format(Locale.CHINA, "data/user_de/%d/%s", Arrays.copyOf(new Object[]{userId, packageName}, 2));
      Intrinsics.checkNotNullExpressionValue(path, "format(locale, format, *args)");
      return new File(root, path);
   }

   static {
      // The parent of the cache directory is the app's data directory, so dataRoot becomes <data
      // dir>/fv.
      File dir = new File(FCore.Companion.get().getContext().getCacheDir().getParent(), "fv");
      dataRoot = dir;
      // getExternalFilesDir can return null, which leaves externalRoot null. new File(null, path)
      // then treats the path as relative, so emulatedStorageFor(0) becomes plain
      // storage/emulated/0.
      dir = FCore.Companion.get().getContext().getExternalFilesDir("fv");
      externalRoot = dir;
   }
}
