/*
 * STAND-IN for the program's native library "phoenix" (the document engine and the licence
 * component), which cannot be had. It is not the real engine: it keeps a plain document model
 * (problems, cards, a layout of panes holding apps, typed text, the last action) so that every
 * Java job runs against it, and a licence component that only ever grants the trial.
 * See shared/ENGINE.md for the contract it follows.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAXC 1024          /* cards in a document */
#define MAXD 4096          /* document handles */
#define MAXGC 1024         /* graphics contexts */
#define PANES 4
#define TEXTMAX 2048
#define LASTMAX 96
#define NSET 9
#define TRIAL_DAYS 30
#define HEADER 26

typedef struct {
    int layout;
    int apps[PANES];       /* app in each pane, -1 when empty */
    char text[TEXTMAX];    /* modified UTF-8, '\n' between lines */
    char last[LASTMAX];    /* last action that reached the card */
} Card;

typedef struct {
    int changed;
    int ncards, nprob;
    int counts[MAXC];      /* cards of each problem */
    int cur;               /* 0-based overall index of the current card */
    int set[NSET];         /* document settings, 1-based indexes */
    Card cards[MAXC];
} Model;

typedef struct {
    Model m;
    Model *undo;           /* the document as it was before the last change (or after, for redo) */
    int canUndo, canRedo;
    int w, h;              /* card size in document units */
    int swap, select;      /* modes */
    int swapFirst;         /* first pane pressed in swap mode */
    int selected;          /* pane picked in select mode, -1 for none */
    int finalized;
} Doc;

static Doc *docs[MAXD];
static int ndocs;
static jobject gcs[MAXGC];
static int ngcs;
static jobject clipboard;
static jclass applClass;
static int sysSet[NSET] = {1, 1, 1, 1, 1, 1, 1, 1, 1};
static Card cardClip;
static int hasCardClip;

static const char *SETTING_NAMES[NSET] = {"DisplayDigits", "Angle", "ExponentialFormat",
    "ComplexFormat", "ExactOrApproximate", "UnitSystem", "VectorFormat", "Base", "Locale"};

/* Apps: the insert commands send 2200 + n. */
#define NAPPS 5
static const char *APP_NAMES[NAPPS] = {"Calculator", "Graphs", "Lists & Spreadsheet", "Notes",
    "Data Collection"};
static const int APP_MODULES[NAPPS] = {0x73637064 /*scpd*/, 0x67656f67 /*geog*/,
    0x74626c74 /*tblt*/, 0x6e747064 /*ntpd*/, 0x64636f6c /*dcol*/};
/* String 0 names an app's tool box, 1..3 its tools. */
static const char *TOOL_NAMES[NAPPS][4] = {
    {"Calculator Tools", "Evaluate", "Factor", "Expand"},
    {"Graph Tools", "Point", "Line", "Circle"},
    {"Spreadsheet Tools", "Insert Row", "Sort", "Statistics"},
    {"Notes Tools", "Bold", "Italic", "Math Box"},
    {"Data Tools", "Start", "Stop", "Clear"}};

/* ------------------------------------------------------------------ helpers */

static void check(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static jmethodID gm(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return m;
}

static void setAppl(JNIEnv *env, jclass cls)
{
    if (applClass == NULL)
        applClass = (*env)->NewGlobalRef(env, cls);
}

static Doc *getDoc(int handle)
{
    if (handle < 1 || handle > ndocs || docs[handle - 1] == NULL || docs[handle - 1]->finalized)
        return NULL;
    return docs[handle - 1];
}

static void callback(JNIEnv *env, const char *name, const char *sig, ...)
{
    va_list args;
    jmethodID mid;
    if (applClass == NULL)
        return;
    mid = (*env)->GetStaticMethodID(env, applClass, name, sig);
    if (mid == NULL) {
        check(env);
        return;
    }
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, applClass, mid, args);
    va_end(args);
    check(env);
}

/* 1-based problem and card of the overall index i (0-based). */
static void position(Model *m, int i, int *p, int *c)
{
    int k = 0;
    while (k < m->nprob - 1 && i >= m->counts[k]) {
        i -= m->counts[k];
        k++;
    }
    *p = k + 1;
    *c = i + 1;
}

static int firstOfProblem(Model *m, int p)
{
    int i, s = 0;
    for (i = 0; i < p - 1; i++)
        s += m->counts[i];
    return s;
}

static void initCard(Card *c)
{
    int i;
    memset(c, 0, sizeof(Card));
    for (i = 0; i < PANES; i++)
        c->apps[i] = -1;
}

static Card *curCard(Doc *d)
{
    return &d->m.cards[d->m.cur];
}

static void record(Doc *d, const char *action)
{
    snprintf(curCard(d)->last, LASTMAX, "%s", action);
}

/* Keeps the document as it is now for undo; call before every change. */
static void snapshot(Doc *d)
{
    if (d->undo == NULL)
        d->undo = malloc(sizeof(Model));
    memcpy(d->undo, &d->m, sizeof(Model));
    d->canUndo = 1;
    d->canRedo = 0;
    d->m.changed = 1;
}

static void inval(JNIEnv *env, int handle, Doc *d)
{
    callback(env, "InvalRect", "(IIIII)V", handle, 0, 0, d->w, d->h);
}

static void selectCur(JNIEnv *env, int handle, Doc *d)
{
    int p, c;
    position(&d->m, d->m.cur, &p, &c);
    callback(env, "SelectCard", "(III)V", handle, p, c);
    callback(env, "StatusChanged", "(I)V", handle);
}

static void updateMenu(JNIEnv *env, int handle, Doc *d)
{
    jint ids[] = {2010, 2011, 2022, 2003};
    jint states[4];
    jintArray a, b;
    states[0] = d->canUndo;
    states[1] = d->canRedo;
    /* Paste: a card on the card clipboard, or text on the system clipboard */
    states[2] = hasCardClip;
    if (!hasCardClip && clipboard != NULL) {
        jstring js = (*env)->NewStringUTF(env, "text/plain");
        states[2] = (*env)->CallBooleanMethod(env, clipboard,
                gm(env, clipboard, "isDataTypeAvailable", "(Ljava/lang/String;)Z"), js);
        check(env);
        (*env)->DeleteLocalRef(env, js);
    }
    states[3] = d->m.ncards > 1;
    a = (*env)->NewIntArray(env, 4);
    b = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, a, 0, 4, ids);
    (*env)->SetIntArrayRegion(env, b, 0, 4, states);
    callback(env, "UpdateMenu", "(I[I[I)V", handle, a, b);
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, b);
}

/* ------------------------------------------------------------------ layouts */

static int paneCount(int layout)
{
    static const int n[8] = {1, 2, 2, 3, 3, 3, 3, 4};
    return (layout >= 0 && layout < 8) ? n[layout] : 1;
}

/* Pane i of the layout inside the area x,y,w,h. */
static void paneRect(int layout, int i, int x, int y, int w, int h, int r[4])
{
    int hw = w / 2, hh = h / 2;
    r[0] = x; r[1] = y; r[2] = w; r[3] = h;
    switch (layout) {
    case 1: r[0] = x + i * hw; r[2] = hw; break;                 /* left | right */
    case 2: r[1] = y + i * hh; r[3] = hh; break;                 /* top / bottom */
    case 3: if (i == 0) { r[2] = hw; } else { r[0] = x + hw; r[2] = hw; r[1] = y + (i - 1) * hh; r[3] = hh; } break;
    case 4: if (i == 0) { r[3] = hh; } else { r[1] = y + hh; r[3] = hh; r[0] = x + (i - 1) * hw; r[2] = hw; } break;
    case 5: r[0] = x + i * (w / 3); r[2] = w / 3; break;         /* three columns */
    case 6: r[1] = y + i * (h / 3); r[3] = h / 3; break;         /* three rows */
    case 7: r[0] = x + (i % 2) * hw; r[1] = y + (i / 2) * hh; r[2] = hw; r[3] = hh; break;
    default: break;
    }
}

static int paneAt(Doc *d, int px, int py)
{
    int i, r[4], layout = curCard(d)->layout;
    for (i = 0; i < paneCount(layout); i++) {
        paneRect(layout, i, 0, HEADER, d->w, d->h - 2 * HEADER, r);
        if (px >= r[0] && px < r[0] + r[2] && py >= r[1] && py < r[1] + r[3])
            return i;
    }
    return -1;
}

/* ------------------------------------------------------------------ painting */

/* GrContext's drawing methods, looked up once when the first context is created. */
static struct {
    jmethodID begin, end, setColorRGB, fillRect, drawRect, setFont, drawString;
} G;

static void color(JNIEnv *env, jobject gc, int r, int g, int b)
{
    (*env)->CallVoidMethod(env, gc, G.setColorRGB, r, g, b);
}

static void rect(JNIEnv *env, jobject gc, int fill, int x, int y, int w, int h)
{
    (*env)->CallVoidMethod(env, gc, fill ? G.fillRect : G.drawRect, x, y, w, h);
}

/* font: size in bits 0-7, style in bits 8-9, family from bit 10 */
static void text(JNIEnv *env, jobject gc, int font, const char *s, int x, int y)
{
    jstring js = (*env)->NewStringUTF(env, s);
    if (js == NULL) {
        check(env);
        return;
    }
    (*env)->CallVoidMethod(env, gc, G.setFont, font);
    (*env)->CallVoidMethod(env, gc, G.drawString, js, x, y, 0);
    (*env)->DeleteLocalRef(env, js);
}

static void paint(JNIEnv *env, Doc *d, int w, int h, int gcHandle, int cardIndex)
{
    jobject gc;
    Card *card;
    char buf[TEXTMAX + 64];
    int i, p, c, r[4], y, index = cardIndex ? cardIndex - 1 : d->m.cur;
    int layout;
    char *line, *next;

    if (gcHandle < 1 || gcHandle > ngcs || index < 0 || index >= d->m.ncards)
        return;
    gc = gcs[gcHandle - 1];
    if ((*env)->CallIntMethod(env, gc, G.begin) != 1) {
        check(env);
        return;
    }
    if (cardIndex == 0) {
        w = d->w;
        h = d->h;
    }
    card = &d->m.cards[index];
    layout = card->layout;
    position(&d->m, index, &p, &c);

    color(env, gc, 255, 255, 255);
    rect(env, gc, 1, 0, 0, w, h);
    color(env, gc, 64, 64, 64);
    rect(env, gc, 0, 0, 0, w - 1, h - 1);
    snprintf(buf, sizeof buf, "%d.%d", p, c);
    text(env, gc, (1 << 8) | 10, buf, 6, 18);

    for (i = 0; i < paneCount(layout); i++) {
        paneRect(layout, i, 0, HEADER, w, h - 2 * HEADER, r);
        if (index == d->m.cur && (i == d->selected || (d->swap && i == d->swapFirst)))
            color(env, gc, 0, 0, 255);
        else
            color(env, gc, 160, 160, 160);
        rect(env, gc, 0, r[0] + 2, r[1] + 2, r[2] - 5, r[3] - 5);
        color(env, gc, 0, 0, 128);
        text(env, gc, 8, card->apps[i] >= 0 ? APP_NAMES[card->apps[i]] : "(empty)", r[0] + 8, r[1] + 20);
    }

    color(env, gc, 0, 0, 0);
    snprintf(buf, sizeof buf, "%s", card->text);
    y = HEADER + 44;
    for (line = buf; line != NULL; line = next) {
        next = strchr(line, '\n');
        if (next != NULL)
            *next++ = '\0';
        text(env, gc, 8, line, 10, y);
        y += 18;
    }
    if (card->last[0]) {
        color(env, gc, 96, 96, 96);
        snprintf(buf, sizeof buf, "Last: %s", card->last);
        text(env, gc, 6, buf, 6, h - 8);
    }
    (*env)->CallVoidMethod(env, gc, G.end);
    check(env);
}

/* ------------------------------------------------------------------ tool palette */

static void installPalette(JNIEnv *env, int handle, int app)
{
    jclass tpc = (*env)->FindClass(env, "com/ti/eps/phoenix/jni/ToolPalette");
    jmethodID mNew, mBox, mItem;
    jobject tp;
    int k;
    if (tpc == NULL) {
        check(env);
        return;
    }
    mNew = (*env)->GetStaticMethodID(env, tpc, "TP_NewToolPalette", "(I)Lcom/ti/eps/phoenix/jni/ToolPalette;");
    mBox = (*env)->GetMethodID(env, tpc, "TP_AddToolBox", "(IIIII)I");
    mItem = (*env)->GetMethodID(env, tpc, "TP_AddToolItem", "(IIIIIIII)I");
    tp = (*env)->CallStaticObjectMethod(env, tpc, mNew, handle);
    if (tp == NULL) {
        check(env);
        return;
    }
    (*env)->CallIntMethod(env, tp, mBox, -1, 1, APP_MODULES[app], 0, -1);
    for (k = 1; k <= 3; k++)
        (*env)->CallIntMethod(env, tp, mItem, 1, -1, 100 * (app + 1) + k, 0, APP_MODULES[app], k, -1, 2400 + k);
    (*env)->CallVoidMethod(env, tp, gm(env, tp, "TP_SetCurrentToolPalette", "()V"));
    check(env);
}

static const char *toolName(int toolId)
{
    int app = toolId / 100 - 1, k = toolId % 100;
    if (app < 0 || app >= NAPPS || k < 1 || k > 3)
        return NULL;
    return TOOL_NAMES[app][k];
}

/* ------------------------------------------------------------------ text */

static void appendText(Card *c, const char *s)
{
    size_t n = strlen(c->text), m = strlen(s);
    if (n + m < TEXTMAX)
        memcpy(c->text + n, s, m + 1);
}

/* Appends one Java char, encoded as modified UTF-8 like the JVM's strings. */
static void appendChar(Card *c, int ch)
{
    char b[4] = {0};
    if (ch > 0 && ch < 0x80) {
        b[0] = (char)ch;
    } else if (ch < 0x800) {
        b[0] = (char)(0xC0 | (ch >> 6));
        b[1] = (char)(0x80 | (ch & 0x3F));
    } else {
        b[0] = (char)(0xE0 | ((ch >> 12) & 0x0F));
        b[1] = (char)(0x80 | ((ch >> 6) & 0x3F));
        b[2] = (char)(0x80 | (ch & 0x3F));
    }
    appendText(c, b);
}

static void removeChar(Card *c)
{
    size_t n = strlen(c->text);
    while (n > 0 && (c->text[n - 1] & 0xC0) == 0x80)
        n--;
    if (n > 0)
        n--;
    c->text[n] = '\0';
}

/* ------------------------------------------------------------------ document model */

static Doc *newDoc(void)
{
    Doc *d;
    if (ndocs >= MAXD)
        return NULL;
    d = calloc(1, sizeof(Doc));
    d->m.ncards = 1;
    d->m.nprob = 1;
    d->m.counts[0] = 1;
    initCard(&d->m.cards[0]);
    memcpy(d->m.set, sysSet, sizeof sysSet);
    d->w = 640;
    d->h = 480;
    d->selected = -1;
    d->swapFirst = -1;
    docs[ndocs++] = d;
    return d;
}

/* Inserts a card at overall index i as card c of problem p (the counts are updated). */
static void insertCard(Model *m, int i, int p, const Card *card)
{
    memmove(&m->cards[i + 1], &m->cards[i], (m->ncards - i) * sizeof(Card));
    m->cards[i] = *card;
    m->ncards++;
    m->counts[p - 1]++;
}

static void removeCard(Model *m, int i)
{
    int p, c;
    position(m, i, &p, &c);
    memmove(&m->cards[i], &m->cards[i + 1], (m->ncards - i - 1) * sizeof(Card));
    m->ncards--;
    if (--m->counts[p - 1] == 0) {
        memmove(&m->counts[p - 1], &m->counts[p], (m->nprob - p) * sizeof(int));
        m->nprob--;
    }
}

/* Removes the current card; the last card of a problem takes the problem with it. */
static void deleteCurrent(JNIEnv *env, int handle, Doc *d)
{
    int p, c, lastOfProblem;
    position(&d->m, d->m.cur, &p, &c);
    lastOfProblem = d->m.counts[p - 1] == 1;
    snapshot(d);
    removeCard(&d->m, d->m.cur);
    if (lastOfProblem) {
        d->m.cur = firstOfProblem(&d->m, p <= d->m.nprob ? p : d->m.nprob);
        callback(env, "ProblemDeleted", "(II)V", handle, p);
    } else {
        if (d->m.cur >= firstOfProblem(&d->m, p) + d->m.counts[p - 1])
            d->m.cur--;
        callback(env, "CardDeleted", "(III)V", handle, p, c);
    }
    d->selected = -1;
    selectCur(env, handle, d);
}

/* Inserts a copy of card after the current one. */
static void addAfterCurrent(JNIEnv *env, int handle, Doc *d, const Card *card)
{
    int p, c;
    if (d->m.ncards >= MAXC)
        return;
    position(&d->m, d->m.cur, &p, &c);
    snapshot(d);
    insertCard(&d->m, d->m.cur + 1, p, card);
    d->m.cur++;
    callback(env, "CardAdded", "(III)V", handle, p, c + 1);
    selectCur(env, handle, d);
}

/* Brings the card stack tree from the old model's shape to the current one (after undo/redo). */
static void syncTree(JNIEnv *env, int handle, Doc *d, Model *old)
{
    Model *m = &d->m;
    int p, c, cur = m->cur;
    m->cur = 0;     /* card 1 of problem 1 stays in the tree during the changes */
    for (p = 1; p <= old->nprob && p <= m->nprob; p++) {
        for (c = old->counts[p - 1]; c > m->counts[p - 1]; c--)
            callback(env, "CardDeleted", "(III)V", handle, p, c);
        for (c = old->counts[p - 1] + 1; c <= m->counts[p - 1]; c++)
            callback(env, "CardAdded", "(III)V", handle, p, c);
    }
    for (p = old->nprob + 1; p <= m->nprob; p++) {
        callback(env, "ProblemAdded", "(II)V", handle, p);
        for (c = 2; c <= m->counts[p - 1]; c++)
            callback(env, "CardAdded", "(III)V", handle, p, c);
    }
    for (p = old->nprob; p > m->nprob; p--)
        callback(env, "ProblemDeleted", "(II)V", handle, p);
    m->cur = cur;
    selectCur(env, handle, d);
}

static void undoRedo(JNIEnv *env, int handle, Doc *d, int redo)
{
    Model *tmp;
    if (d->undo == NULL || (redo ? !d->canRedo : !d->canUndo))
        return;
    tmp = malloc(sizeof(Model));
    memcpy(tmp, &d->m, sizeof(Model));
    memcpy(&d->m, d->undo, sizeof(Model));
    memcpy(d->undo, tmp, sizeof(Model));
    d->m.changed = 1;
    d->canUndo = redo;
    d->canRedo = !redo;
    d->selected = -1;
    syncTree(env, handle, d, tmp);
    free(tmp);
}

/* ------------------------------------------------------------------ settings */

static void readSettings(JNIEnv *env, jobject s, int *v)
{
    int i;
    char name[40];
    if (s == NULL)
        return;
    for (i = 0; i < NSET; i++) {
        snprintf(name, sizeof name, "get%s", SETTING_NAMES[i]);
        v[i] = (*env)->CallIntMethod(env, s, gm(env, s, name, "()I"));
    }
    check(env);
}

/* ------------------------------------------------------------------ ApplWrapper natives */

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_ApplInit(JNIEnv *env, jclass cls,
        jobject settings, jstring resDir, jstring logPath, jint level, jstring appData)
{
    setAppl(env, cls);
    readSettings(env, settings, sysSet);
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_SetLogLevel(JNIEnv *env, jclass cls, jint level)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_NewDocument(JNIEnv *env, jclass cls,
        jint width, jint height, jint gc)
{
    Doc *d;
    setAppl(env, cls);
    d = newDoc();
    if (d == NULL)
        return 0;
    d->w = width;
    d->h = height;
    return ndocs;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_ActivateDocument(JNIEnv *env, jclass cls, jint handle)
{
    Doc *d = getDoc(handle);
    setAppl(env, cls);
    if (d != NULL)
        updateMenu(env, handle, d);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_FinalizeDocument(JNIEnv *env, jclass cls, jint handle)
{
    Doc *d = getDoc(handle);
    if (d != NULL) {
        d->finalized = 1;
        free(d->undo);
        d->undo = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_ProcessEventN(JNIEnv *env, jclass cls,
        jint handle, jobject event)
{
    jclass ec;
    int what, x, y, key, mods, p1, p2, p3, p4, pane;
    char buf[LASTMAX];
    const char *name;
    Doc *d = getDoc(handle);
    Card *card;

    setAppl(env, cls);
    if (d == NULL || event == NULL)
        return 0;
    ec = (*env)->GetObjectClass(env, event);
#define FIELD(n) (*env)->GetIntField(env, event, (*env)->GetFieldID(env, ec, n, "I"))
    what = FIELD("what");
    x = FIELD("where_x");
    y = FIELD("where_y");
    key = FIELD("keycode");
    mods = FIELD("modifiers");
    p1 = FIELD("param1");
    p2 = FIELD("param2");
    p3 = FIELD("param3");
    p4 = FIELD("param4");
#undef FIELD
    (*env)->DeleteLocalRef(env, ec);
    card = curCard(d);

    switch (what) {
    case 300:
        paint(env, d, p1, p2, p3, p4);
        return 0;
    case 102:
        /* moving over the card in swap mode: the swap cursor over a pane, the plain one elsewhere */
        if (d->swap) {
            callback(env, "SetCursor", "(II)V", handle, paneAt(d, x, y) >= 0 ? 1 : 0);
        }
        return 0;
    case 200: case 103: case 104: case 105: case 400: case 401:
        return 0;
    case 101:
        pane = paneAt(d, x, y);
        if (d->swap && pane >= 0) {
            if (d->swapFirst < 0 || d->swapFirst == pane) {
                d->swapFirst = pane;
                snprintf(buf, sizeof buf, "swap from pane %d", pane + 1);
            } else {
                int t;
                snapshot(d);
                t = card->apps[pane];
                card->apps[pane] = card->apps[d->swapFirst];
                card->apps[d->swapFirst] = t;
                snprintf(buf, sizeof buf, "swapped panes %d and %d", d->swapFirst + 1, pane + 1);
                d->swapFirst = -1;
                updateMenu(env, handle, d);
            }
        } else if (d->select && pane >= 0 && card->apps[pane] >= 0) {
            d->selected = pane;
            snprintf(buf, sizeof buf, "selected %s", APP_NAMES[card->apps[pane]]);
        } else {
            snprintf(buf, sizeof buf, "press at %d,%d", x, y);
        }
        record(d, buf);
        break;
    case 106:
        snprintf(buf, sizeof buf, "right press at %d,%d", x, y);
        record(d, buf);
        break;
    case 20:
        name = toolName(p1);
        snprintf(buf, sizeof buf, "tool %s", name ? name : "?");
        record(d, buf);
        if (name != NULL) {
            jstring js = (*env)->NewStringUTF(env, name);
            callback(env, "SetToolTip", "(ILjava/lang/String;III)V", handle, js, 10, 10, 1500);
            (*env)->DeleteLocalRef(env, js);
        }
        break;
    case 500:
        record(d, "variables");
        break;
    case 120:
        /* Alt without Ctrl (8 without 2) is a menu letter, not text */
        if ((mods & 8) && !(mods & 2))
            return 0;
        snapshot(d);
        appendChar(curCard(d), key);
        updateMenu(env, handle, d);
        break;
    case 121:
        snapshot(d);
        appendText(curCard(d), "\n");
        updateMenu(env, handle, d);
        break;
    case 128:
        snapshot(d);
        removeChar(curCard(d));
        updateMenu(env, handle, d);
        break;
    default:
        if (what > 120 && what < 200) {
            snapshot(d);
            snprintf(buf, sizeof buf, "[%d]", what);
            appendText(curCard(d), buf);
            updateMenu(env, handle, d);
        } else {
            snprintf(buf, sizeof buf, "event %d", what);
            record(d, buf);
        }
        break;
    }
    inval(env, handle, d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_IsCommandAvailable(JNIEnv *env, jclass cls,
        jint handle, jint cmd, jint sel)
{
    return 1;
}

static void textClipboard(JNIEnv *env, Doc *d, int cmd)
{
    Card *card = curCard(d);
    jstring js;
    jobject obj;
    jmethodID m;
    const char *s;

    if (clipboard == NULL)
        return;
    if (cmd == 2014) {
        js = (*env)->NewStringUTF(env, "text/plain");
        m = gm(env, clipboard, "getClipboardContents",
               "(Ljava/lang/String;)Lcom/ti/eps/phoenix/jni/ClipboardObject;");
        obj = (*env)->CallObjectMethod(env, clipboard, m, js);
        check(env);
        if (obj != NULL) {
            jstring t = (*env)->CallObjectMethod(env, obj, gm(env, obj, "toString", "()Ljava/lang/String;"));
            check(env);
            if (t != NULL) {
                s = (*env)->GetStringUTFChars(env, t, NULL);
                snapshot(d);
                appendText(card, s);
                (*env)->ReleaseStringUTFChars(env, t, s);
            }
        }
        record(d, "paste text");
        return;
    }
    js = (*env)->NewStringUTF(env, card->text);
    (*env)->CallVoidMethod(env, clipboard,
            gm(env, clipboard, "setClipboardContents", "(Ljava/lang/String;)V"), js);
    check(env);
    if (cmd == 2012) {
        snapshot(d);
        card->text[0] = '\0';
        record(d, "cut text");
    } else {
        record(d, "copy text");
    }
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_DoCommandN(JNIEnv *env, jclass cls,
        jint handle, jint cmd, jint param)
{
    Doc *d = getDoc(handle);
    Card fresh, *card;
    char buf[LASTMAX];
    int p, c, i;
    jclass dm;

    setAppl(env, cls);
    if (d == NULL)
        return 0;
    card = curCard(d);
    initCard(&fresh);

    switch (cmd) {
    case 2000:
        addAfterCurrent(env, handle, d, &fresh);
        break;
    case 2005:
        if (d->m.ncards >= MAXC)
            break;
        position(&d->m, d->m.cur, &p, &c);
        snapshot(d);
        i = firstOfProblem(&d->m, p) + d->m.counts[p - 1];
        memmove(&d->m.counts[p + 1], &d->m.counts[p], (d->m.nprob - p) * sizeof(int));
        d->m.counts[p] = 0;
        d->m.nprob++;
        insertCard(&d->m, i, p + 1, &fresh);
        d->m.cur = i;
        callback(env, "ProblemAdded", "(II)V", handle, p + 1);
        selectCur(env, handle, d);
        break;
    case 2001:
    case 2002:
    case 2008:
        i = cmd == 2001 ? d->m.cur - 1 : cmd == 2002 ? d->m.cur + 1 : param - 1;
        if (i >= 0 && i < d->m.ncards && i != d->m.cur) {
            d->m.cur = i;
            d->selected = -1;
            selectCur(env, handle, d);
        }
        break;
    case 2003:
        if (d->m.ncards == 1) {
            record(d, "the only card stays");
            break;
        }
        position(&d->m, d->m.cur, &p, &c);
        if (d->m.counts[p - 1] == 1) {
            dm = (*env)->FindClass(env, "com/ti/eps/phoenix/jni/DialogManager");
            i = dm ? (*env)->CallStaticIntMethod(env, dm,
                    (*env)->GetStaticMethodID(env, dm, "deleteProblemConfirmDialog", "()I")) : -1;
            check(env);
            if (i != 0)
                break;
        }
        deleteCurrent(env, handle, d);
        break;
    case 2009:
        i = d->selected;
        if (i < 0 || card->apps[i] < 0)
            for (i = PANES - 1; i >= 0 && card->apps[i] < 0; i--)
                ;
        if (i >= 0) {
            snapshot(d);
            snprintf(buf, sizeof buf, "deleted %s", APP_NAMES[card->apps[i]]);
            card->apps[i] = -1;
            record(d, buf);
        }
        d->selected = -1;
        break;
    case 2010:
    case 2011:
        undoRedo(env, handle, d, cmd == 2011);
        break;
    case 2012:
    case 2013:
    case 2014:
        textClipboard(env, d, cmd);
        break;
    case 2015:
    case 2016:
        d->swap = cmd == 2015;
        d->swapFirst = -1;
        callback(env, "SetCursor", "(II)V", handle, d->swap);
        record(d, d->swap ? "rearrange" : "rearrange done");
        break;
    case 2018:
        d->select = 1;
        record(d, "select widget");
        break;
    case 2019:
        d->select = 0;
        break;
    case 2020:
    case 2021:
        cardClip = *card;
        hasCardClip = 1;
        if (cmd == 2020 && d->m.ncards > 1)
            deleteCurrent(env, handle, d);
        else
            record(d, cmd == 2020 ? "cut (the only card stays)" : "copied");
        break;
    case 2022:
        if (hasCardClip)
            addAfterCurrent(env, handle, d, &cardClip);
        break;
    case 2200:
        i = param - 2200;
        if (i < 0 || i >= NAPPS)
            break;
        for (c = 0; c < paneCount(card->layout) && card->apps[c] >= 0; c++)
            ;
        if (c == paneCount(card->layout)) {
            record(d, "card full");
            break;
        }
        snapshot(d);
        card->apps[c] = i;
        snprintf(buf, sizeof buf, "added %s", APP_NAMES[i]);
        record(d, buf);
        installPalette(env, handle, i);
        break;
    case 2300:
        if (param < 2300 || param > 2307)
            break;
        snapshot(d);
        card->layout = param - 2300;
        snprintf(buf, sizeof buf, "layout %d", card->layout + 1);
        record(d, buf);
        break;
    case 2500:
        record(d, "catalog");
        break;
    case 2501:
        record(d, "character palette");
        break;
    default:
        snprintf(buf, sizeof buf, "command %d", cmd);
        record(d, buf);
        break;
    }
    updateMenu(env, handle, d);
    inval(env, handle, d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_GetIntegerProperty(JNIEnv *env, jclass cls,
        jint handle, jint problem, jint property)
{
    Doc *d = getDoc(handle);
    int p, c;
    if (d == NULL)
        return 0;
    position(&d->m, d->m.cur, &p, &c);
    switch (property) {
    case 0: return d->m.changed;
    case 1: return d->m.ncards;
    case 2: return p;
    case 3: return c;
    case 4: return d->m.cur + 1;
    case 5: return d->m.nprob;
    case 6: return (problem >= 1 && problem <= d->m.nprob) ? d->m.counts[problem - 1] : 0;
    case 7: return d->w;
    default: return 0;
    }
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_SetIntegerProperty(JNIEnv *env, jclass cls,
        jint handle, jint property, jint a, jint b)
{
    Doc *d = getDoc(handle);
    if (d != NULL && property == 7) {
        d->w = a;
        d->h = b;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_SetSystemSettings(JNIEnv *env, jclass cls, jobject s)
{
    readSettings(env, s, sysSet);
}

JNIEXPORT jobject JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_GetDocumentSettings(JNIEnv *env, jclass cls, jint handle)
{
    Doc *d = getDoc(handle);
    jclass sc = (*env)->FindClass(env, "com/ti/eps/phoenix/gui/settings/Settings");
    jobject s;
    char name[40];
    int i;
    if (sc == NULL) {
        check(env);
        return NULL;
    }
    s = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>", "()V"));
    for (i = 0; i < NSET; i++) {
        snprintf(name, sizeof name, "set%s", SETTING_NAMES[i]);
        (*env)->CallVoidMethod(env, s, (*env)->GetMethodID(env, sc, name, "(I)V"), d ? d->m.set[i] : sysSet[i]);
    }
    check(env);
    return s;
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_SetDocumentSettings(JNIEnv *env, jclass cls,
        jint handle, jobject s)
{
    Doc *d = getDoc(handle);
    setAppl(env, cls);
    if (d == NULL)
        return;
    snapshot(d);
    readSettings(env, s, d->m.set);
    record(d, "settings changed");
    updateMenu(env, handle, d);
    inval(env, handle, d);
}

/* The file: a header line, the settings, then a "card", a "text" and a "last" line per card. */
JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_SaveDocument(JNIEnv *env, jclass cls,
        jint handle, jstring path)
{
    Doc *d = getDoc(handle);
    const char *fn, *t;
    FILE *f;
    int i, k, p, c;
    if (d == NULL || path == NULL)
        return -1;
    fn = (*env)->GetStringUTFChars(env, path, NULL);
    f = fopen(fn, "w");
    (*env)->ReleaseStringUTFChars(env, path, fn);
    if (f == NULL)
        return -1;
    fprintf(f, "PHOENIX-STANDIN-DOCUMENT 1\nsettings");
    for (i = 0; i < NSET; i++)
        fprintf(f, " %d", d->m.set[i]);
    fprintf(f, "\ncards %d\n", d->m.ncards);
    for (i = 0; i < d->m.ncards; i++) {
        Card *card = &d->m.cards[i];
        position(&d->m, i, &p, &c);
        fprintf(f, "card %d %d", p, card->layout);
        for (k = 0; k < PANES; k++)
            fprintf(f, " %d", card->apps[k]);
        fprintf(f, "\ntext ");
        for (t = card->text; *t; t++) {
            if (*t == '\\')
                fputs("\\\\", f);
            else if (*t == '\n')
                fputs("\\n", f);
            else
                fputc(*t, f);
        }
        fprintf(f, "\nlast %s\n", card->last);
    }
    i = fclose(f);
    if (i == 0)
        d->m.changed = 0;
    return i == 0 ? 0 : -1;
}

static int readDoc(Doc *d, FILE *f)
{
    static char line[2 * TEXTMAX + 16];
    int n, i, k, p, last = 0;
    char *s, *t;
    Model *m = &d->m;
    if (!fgets(line, sizeof line, f) || strncmp(line, "PHOENIX-STANDIN-DOCUMENT 1", 26) != 0)
        return 0;
    if (fscanf(f, "settings %d %d %d %d %d %d %d %d %d\n", &m->set[0], &m->set[1], &m->set[2],
            &m->set[3], &m->set[4], &m->set[5], &m->set[6], &m->set[7], &m->set[8]) != NSET)
        return 0;
    if (fscanf(f, "cards %d\n", &n) != 1 || n < 1 || n > MAXC)
        return 0;
    m->nprob = 0;
    for (i = 0; i < n; i++) {
        Card *card = &m->cards[i];
        initCard(card);
        if (fscanf(f, "card %d %d %d %d %d %d\n", &p, &card->layout, &card->apps[0], &card->apps[1],
                &card->apps[2], &card->apps[3]) != 6 || p < last || p > last + 1 || p < 1)
            return 0;
        for (k = 0; k < PANES; k++)
            if (card->apps[k] < -1 || card->apps[k] >= NAPPS)
                return 0;
        if (p != last)
            m->counts[m->nprob++] = 0;
        m->counts[m->nprob - 1]++;
        last = p;
        if (!fgets(line, sizeof line, f) || strncmp(line, "text ", 5) != 0)
            return 0;
        for (s = line + 5, t = card->text; *s && *s != '\n' && t < card->text + TEXTMAX - 1; s++) {
            if (*s == '\\' && s[1]) {
                s++;
                *t++ = *s == 'n' ? '\n' : *s;
            } else {
                *t++ = *s;
            }
        }
        *t = '\0';
        if (!fgets(line, sizeof line, f) || strncmp(line, "last ", 5) != 0)
            return 0;
        line[strcspn(line, "\n")] = '\0';
        snprintf(card->last, LASTMAX, "%s", line + 5);
    }
    m->ncards = n;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_OpenDocument(JNIEnv *env, jclass cls,
        jint width, jint height, jint gc, jstring path)
{
    const char *fn;
    FILE *f;
    Doc *d;
    int ok;
    setAppl(env, cls);
    if (path == NULL)
        return 0;
    fn = (*env)->GetStringUTFChars(env, path, NULL);
    f = fopen(fn, "r");
    (*env)->ReleaseStringUTFChars(env, path, fn);
    if (f == NULL)
        return 0;
    d = newDoc();
    if (d == NULL) {
        fclose(f);
        return 0;
    }
    d->w = width;
    d->h = height;
    ok = readDoc(d, f);
    fclose(f);
    if (!ok) {
        d->finalized = 1;
        return 0;
    }
    return ndocs;
}

JNIEXPORT jstring JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_GetString(JNIEnv *env, jclass cls,
        jint module, jint id)
{
    int i;
    for (i = 0; i < NAPPS; i++)
        if (APP_MODULES[i] == module && id >= 0 && id < 4)
            return (*env)->NewStringUTF(env, TOOL_NAMES[i][id]);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_GetIcon(JNIEnv *env, jclass cls, jint id)
{
    return NULL;
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ApplWrapper_TimerNotification(JNIEnv *env, jclass cls,
        jint handler, jint data)
{
}

/* ------------------------------------------------------------------ managers */

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ToolPalette_TPManagerInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_GrContext_GCManagerInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_GrContext_CreateGrContext(JNIEnv *env, jobject self)
{
    if (G.begin == NULL) {
        G.begin = gm(env, self, "begin", "()I");
        G.end = gm(env, self, "end", "()V");
        G.setColorRGB = gm(env, self, "setColorRGB", "(III)V");
        G.fillRect = gm(env, self, "fillRect", "(IIII)V");
        G.drawRect = gm(env, self, "drawRect", "(IIII)V");
        G.setFont = gm(env, self, "setFont", "(I)V");
        G.drawString = gm(env, self, "drawString", "(Ljava/lang/String;III)V");
    }
    if (ngcs >= MAXGC)
        return 0;
    gcs[ngcs++] = (*env)->NewGlobalRef(env, self);
    return ngcs;
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_DialogManager_DM_1Init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_ti_eps_phoenix_jni_ClipboardManager_ClipboardInit(JNIEnv *env, jobject self)
{
    if (clipboard != NULL)
        (*env)->DeleteGlobalRef(env, clipboard);
    clipboard = (*env)->NewGlobalRef(env, self);
    (*env)->CallVoidMethod(env, self, gm(env, self, "createClipboard", "()V"));
    check(env);
}

/* ------------------------------------------------------------------ licence component */

static char trialFile[4096];

/* Whole days since the stored trial start, and the start itself. */
static int trialDays(time_t *start)
{
    FILE *f = fopen(trialFile, "r");
    struct tm tm;
    int y, mo, da;
    memset(&tm, 0, sizeof tm);
    if (f == NULL || fscanf(f, "%d-%d-%d", &y, &mo, &da) != 3) {
        if (f != NULL)
            fclose(f);
        *start = time(NULL);
        return 0;
    }
    fclose(f);
    tm.tm_year = y - 1900;
    tm.tm_mon = mo - 1;
    tm.tm_mday = da;
    tm.tm_hour = 12;
    tm.tm_isdst = -1;
    *start = mktime(&tm);
    return (int)((time(NULL) - *start + 12 * 3600) / 86400);
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_Activation_initN(JNIEnv *env, jclass cls,
        jstring logPath, jint level)
{
    const char *s = (*env)->GetStringUTFChars(env, logPath, NULL);
    char *slash;
    FILE *f;
    snprintf(trialFile, sizeof trialFile, "%s", s);
    (*env)->ReleaseStringUTFChars(env, logPath, s);
    slash = strrchr(trialFile, '/');
    snprintf(slash ? slash + 1 : trialFile, sizeof trialFile - (slash ? slash + 1 - trialFile : 0),
            "phoenix-trial-start.txt");
    f = fopen(trialFile, "r");
    if (f != NULL) {
        fclose(f);
    } else if ((f = fopen(trialFile, "w")) != NULL) {
        time_t now = time(NULL);
        struct tm *tm = localtime(&now);
        fprintf(f, "%04d-%02d-%02d\n", tm->tm_year + 1900, tm->tm_mon + 1, tm->tm_mday);
        fclose(f);
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_ti_eps_phoenix_jni_Activation_getInstallationIDN(JNIEnv *env, jclass cls)
{
    char host[256] = "localhost", id[16];
    unsigned long long h = 1469598103934665603ULL;
    char *p;
    gethostname(host, sizeof host - 1);
    for (p = host; *p; p++)
        h = (h ^ (unsigned char)*p) * 1099511628211ULL;
    snprintf(id, sizeof id, "%012llu", h % 1000000000000ULL);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jstring JNICALL Java_com_ti_eps_phoenix_jni_Activation_getExpirationDateN(JNIEnv *env, jclass cls)
{
    time_t start;
    struct tm *tm;
    char buf[40];
    trialDays(&start);
    start += TRIAL_DAYS * 86400;
    tm = localtime(&start);
    snprintf(buf, sizeof buf, "%02d/%02d/%04d", tm->tm_mon + 1, tm->tm_mday, tm->tm_year + 1900);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_Activation_installLicenseN(JNIEnv *env, jclass cls, jstring id)
{
    return 1;   /* every activation is refused */
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_Activation_getTrialLeftN(JNIEnv *env, jclass cls)
{
    time_t start;
    int left = TRIAL_DAYS - trialDays(&start);
    return left > 0 ? left : 0;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_Activation_isPaidVersionN(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_eps_phoenix_jni_Activation_getVersionTypeN(JNIEnv *env, jclass cls, jstring serial)
{
    return 0;   /* no serial is valid */
}
