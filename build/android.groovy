// The Android part of the build, run by gmavenplus at generate-sources.
// 1. Walks the POMs of every dependency of type aar (androidx POMs name AARs without their type,
//    so Maven alone can't), picking versions as Gradle does: the highest request wins, raised to
//    the Compose BOM.
// 2. Unpacks each AAR and hands classes.jar and libs/*.jar to Maven's resolved artifacts, which
//    the Kotlin compiler and surefire then see.
// 3. Runs aapt once over the app's and the AARs' resources: R for every package, and the resource
//    package that Robolectric loads.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def base = project.basedir

def descriptors = [:]
def describe = { String ga, String v ->
    descriptors.computeIfAbsent("$ga:$v".toString()) {
        def (g, a) = ga.split(':')
        system.readArtifactDescriptor(repoSession,
                new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
    }
}
// "[1.7.6]" and "[1.0,2.0)" count as their lower bound.
def plain = { String v -> v.replaceAll(/^[\[(]([^,\])]*).*$/, '$1') }
def newer = { String a, String b -> b == null || new ComparableVersion(a) > new ComparableVersion(b) }
def edges = { String ga, String v ->
    describe(ga, v).dependencies.findAll {
        !it.optional && it.scope in ['compile', 'runtime', ''] && it.artifact.groupId != 'org.jetbrains.kotlin'
    }.collect { ["${it.artifact.groupId}:${it.artifact.artifactId}".toString(), plain(it.artifact.version)] }
}

def bom = [:]
def (bg, ba, bv) = project.properties['compose.bom'].split(':')
describe("$bg:$ba".toString(), bv).managedDependencies.each {
    bom["${it.artifact.groupId}:${it.artifact.artifactId}".toString()] = it.artifact.version
}

// Artifacts Maven resolved itself (plain jars) stay as they are.
def gaOf = { "$it.groupId:$it.artifactId".toString() }
def mavenHas = project.artifacts.findAll { it.type != 'aar' }.collect(gaOf) as Set
def roots = project.artifacts.findAll { it.type == 'aar' }

def versions = [:]
def queue = new ArrayDeque()
def request = { String ga, String v ->
    if (ga in mavenHas) return
    def want = bom[ga] && newer(bom[ga], v) ? bom[ga] : v
    if (newer(want, versions[ga])) {
        versions[ga] = want
        queue << [ga, want]
    }
}
roots.each { request(gaOf(it), it.version) }
while (queue) {
    def (ga, v) = queue.poll()
    edges(ga, v).each { request(it[0], it[1]) }
}

// What each scope reaches at the chosen versions.
def reach = { Collection start ->
    def seen = new LinkedHashSet()
    def todo = new ArrayDeque(start)
    while (todo) {
        def ga = todo.poll()
        if (ga in mavenHas || !seen.add(ga)) continue
        edges(ga, versions[ga]).each { todo << it[0] }
    }
    seen
}
def compileSet = reach(roots.findAll { it.scope != 'test' }.collect(gaOf))
def testSet = reach(roots.collect(gaOf)) - compileSet

def fetch = { String ga, String ext ->
    def (g, a) = ga.split(':')
    try {
        system.resolveArtifact(repoSession,
                new ArtifactRequest(new DefaultArtifact(g, a, ext, versions[ga]), repos, null)).artifact.file
    } catch (org.eclipse.aether.resolution.ArtifactResolutionException ignored) {
        null
    }
}

def handler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def added = new LinkedHashSet(project.artifacts)
def resDirs = []
def packages = [] as Set
def addJar = { String ga, String scope, File jar ->
    def (g, a) = ga.split(':')
    def artifact = new org.apache.maven.artifact.DefaultArtifact(g, a, versions[ga], scope, 'jar',
            jar.name.replace('.jar', ''), handler)
    artifact.file = jar
    added << artifact
}
[(compileSet): 'compile', (testSet): 'test'].each { set, scope ->
    set.each { ga ->
        def aar = fetch(ga, 'aar')
        if (aar == null) {
            def jar = fetch(ga, 'jar')
            if (jar != null) addJar(ga, scope, jar)
            return
        }
        def dir = new File(target, "aar/${ga.replace(':', '-')}-${versions[ga]}")
        if (!new File(dir, '.done').exists()) {
            new java.util.zip.ZipFile(aar).withCloseable { zip ->
                zip.entries().findAll { !it.directory }.each { entry ->
                    def out = new File(dir, entry.name)
                    out.parentFile.mkdirs()
                    out.bytes = zip.getInputStream(entry).bytes
                }
            }
            // aapt here is API 29's: it knows no <id> element and no attribute newer than its
            // framework (lStar).
            if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { f ->
                if (!f.name.endsWith('.xml')) return
                f.text = f.text.replaceAll(/<id name=/, '<item type="id" name=')
                        .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                        .replaceAll(/android:lStar="[^"]*"/, '')
            }
            new File(dir, '.done').text = ''
        }
        [new File(dir, 'classes.jar'), *(new File(dir, 'libs').listFiles() ?: [])].each {
            if (it.exists()) addJar(ga, scope, it)
        }
        def res = new File(dir, 'res')
        def rTxt = new File(dir, 'R.txt')
        if (res.list()?.length || (rTxt.exists() && rTxt.length() > 0)) {
            if (res.exists()) resDirs << res
            packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        }
    }
}
project.resolvedArtifacts = added

// R for the app and every library package, and the resource package Robolectric reads.
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', "$base/src/main/AndroidManifest.xml", '-I', project.properties['android.framework'],
               '-S', "$base/src/main/res", *resDirs.collectMany { ['-S', it.path] },
               '-J', gen.path, '-F', "$target/resources.ap_", '--extra-packages', packages.join(':')]
def aapt = new ProcessBuilder(command*.toString()).redirectErrorStream(true).start()
def output = aapt.inputStream.text
if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot("$base/stubs/java")
