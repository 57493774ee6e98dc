package net.zenlevik.isecsp.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.MauthCertWriteLocal;

import unnamed.AccountStore;
import unnamed.CertKeyManager;

/**
 * 为站点导入客户端证书（PKCS12，或含证书和 PKCS#8 私钥的 PEM）：选择文件、输入密码，校验后复制到证书目录并登记到 AccountStore。
 * 站点启用 xsign 且尚未注册 MAuth（IS_XSIGN，IS_REGISTERED_MAUTH 为 0），或证书列表“重新申请”（IS_REGISTERED_MAUTH 为 2）时，
 * 改为注册 MAuth 用户并下载证书。成功时返回 100（"alias" 为新证书别名，MAuth 另带 "xsign"），取消返回 RESULT_CANCELED。
 */
public class AddCertActivity extends Activity {
    private static final int PICK_REQUEST = 1;
    private static final int RESULT_SELECTED = 100;

    private String siteIp;
    /** 正在询问密码的文件，重建后再次询问 */
    private Uri file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siteIp = getIntent().getStringExtra("SITE_IP");
        String port = getIntent().getStringExtra("SITE_PORT");
        if (!TextUtils.isEmpty(port)) {
            siteIp = siteIp + ":" + port;
        }
        int registered = getIntent().getIntExtra("IS_REGISTERED_MAUTH", 0);
        if (registered == 2 || registered == 0 && getIntent().getBooleanExtra("IS_XSIGN", false)) {
            MAuthUtil.getInstence().initImsSdk(this, siteIp, null, false);
            askMAuth();
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_REQUEST);
        } else if (savedInstanceState.getParcelable("file") != null) {
            askPassword(new Intent().setData(savedInstanceState.getParcelable("file")));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        askPassword(data);
    }

    private void askPassword(Intent data) {
        file = data.getData();
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle("Certificate password")
                .setView(input)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String alias = importCert(data, input.getText().toString());
                    if (alias == null) {
                        askPassword(data);
                        return;
                    }
                    setResult(RESULT_SELECTED, new Intent().putExtra("alias", alias));
                    finish();
                })
                .show();
    }

    private EditText field(LinearLayout form, String hint, int type) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(type);
        form.addView(input);
        return input;
    }

    /** 输入用户名、注册码和 PIN，注册后下载证书并保存为该站点的 MAuth 证书；失败时提示后重新输入。 */
    private void askMAuth() {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText user = field(form, getString(R.string.spa_username), InputType.TYPE_CLASS_TEXT);
        EditText code = field(form, "Registration code", InputType.TYPE_CLASS_TEXT);
        EditText pin = field(form, getString(R.string.please_input_pincode), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle("MAuth")
                .setView(form)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String name = user.getText().toString().trim();
                    if (TextUtils.isEmpty(pin.getText())) {
                        Toast.makeText(this, R.string.please_input_pincode, Toast.LENGTH_SHORT).show();
                        askMAuth();
                        return;
                    }
                    MAuthUtil.getInstence().register(name, code.getText().toString().trim(), pin.getText().toString(), this, this,
                            (value, result) -> runOnUiThread(() -> {
                                if (isDestroyed()) {
                                    // 界面已重建，由新界面重新询问
                                    return;
                                }
                                if (result != 0) {
                                    Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
                                    askMAuth();
                                    return;
                                }
                                MauthCertWriteLocal.installMAuth(value, name, this);
                                setResult(RESULT_SELECTED, new Intent().putExtra("alias", name).putExtra("xsign", true));
                                finish();
                            }));
                })
                .show();
    }

    /** PEM 中的第一张证书和 PKCS#8 私钥放入 ks，别名取证书主题的 CN。 */
    private static void readPem(KeyStore ks, String text, String password) throws Exception {
        Matcher c = Pattern.compile("-----BEGIN CERTIFICATE-----[^-]*-----END CERTIFICATE-----").matcher(text);
        Matcher k = Pattern.compile("-----BEGIN PRIVATE KEY-----([^-]*)-----END PRIVATE KEY-----").matcher(text);
        if (!c.find() || !k.find()) {
            throw new IOException("PEM needs a certificate and a private key");
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(c.group().getBytes(StandardCharsets.ISO_8859_1)));
        KeyFactory factory = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm());
        String alias = cert.getSubjectX500Principal().getName().replaceFirst("^(?:.*,)?CN=([^,]*).*$", "$1");
        ks.load(null, null);
        ks.setKeyEntry(alias, factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(k.group(1)))),
                password.toCharArray(), new Certificate[] {cert});
    }

    /** 导入证书，返回别名；文件或密码不对时返回 null。 */
    private String importCert(Intent data, String password) {
        try {
            File tmp = new File(getCacheDir(), "import.p12");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            String text = new String(Files.readAllBytes(tmp.toPath()), StandardCharsets.ISO_8859_1);
            if (text.startsWith("-----BEGIN")) {
                // PEM 转为以输入密码保护的 PKCS12，之后与 PKCS12 文件同样保存
                readPem(ks, text, password);
                try (OutputStream out = new FileOutputStream(tmp)) {
                    ks.store(out, password.toCharArray());
                }
            } else {
                try (InputStream in = new FileInputStream(tmp)) {
                    ks.load(in, password.toCharArray());
                }
            }
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (ks.getCertificate(alias) instanceof X509Certificate) {
                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                    String fileName = alias + ".p12";
                    File dir = new File(CertKeyManager.getInstance().getCertDir());
                    if (!(dir.isDirectory() || dir.mkdirs()) || !tmp.renameTo(new File(dir, fileName))) {
                        throw new IOException("cannot store " + fileName);
                    }
                    AccountStore.getInstance().addCertificate(alias, fileName, cert.getSubjectDN().toString(),
                            cert.getIssuerDN().toString(), cert.getNotAfter().toString(), true, password, AccountStore.CERT_TYPE_CLIENT, siteIp);
                    return alias;
                }
            }
            Toast.makeText(this, "No certificate in this file", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
